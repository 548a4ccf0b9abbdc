// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: encodes the payload to bytes; the integrated client decodes them and runs the registered handler (its work on the client thread).
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StandInLog;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(player, (PayloadRegistrar.PlayToClient<?>) PayloadRegistrar.PLAY_TO_CLIENT.get(payload.type().id()), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(ServerPlayer player, PayloadRegistrar.PlayToClient<T> registered, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf wire = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registered.codec().encode(wire, (T) payload);
        T received = registered.codec().decode(wire);
        StandInLog.record("packet " + payload.type().id() + " to " + player.getName().getString() + ": " + received);
        // Only the player the integrated client plays receives it there.
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.player.getUUID().equals(player.getUUID())) registered.handler().handle(received, client::execute);
    }
}
