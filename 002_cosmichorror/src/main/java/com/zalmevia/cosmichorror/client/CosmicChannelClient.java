package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.net.CosmicChannel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

/**
 * Thin registration facade standing in for Fabric's {@code ClientPlayNetworking}: handlers are
 * put into {@link CosmicChannel}'s client dispatch and receive the client, its connection and the
 * payload buffer. There is no responder; that argument is always {@code null}.
 */
public final class CosmicChannelClient {
    private CosmicChannelClient() {
    }

    public static void registerGlobalReceiver(Identifier channel, Handler handler) {
        // The client instance and its connection are looked up each time a packet arrives, not at
        // registration.
        CosmicChannel.ClientDispatch.put(channel, buf -> {
            Minecraft client = Minecraft.getInstance();
            handler.receive(client, client.getConnection(), buf, null);
        });
    }

    @FunctionalInterface
    public interface Handler {
        void receive(Minecraft client, net.minecraft.client.multiplayer.ClientPacketListener listener,
                     net.minecraft.network.FriendlyByteBuf buf, Object responder);
    }
}
