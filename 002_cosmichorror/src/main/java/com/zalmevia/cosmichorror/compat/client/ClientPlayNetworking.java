package com.zalmevia.cosmichorror.compat.client;

import com.zalmevia.cosmichorror.compat.CosmicChannel;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Client-side registration of packet receivers by channel id. */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(Minecraft client, Object handler, FriendlyByteBuf buf, Object sender);
    }

    /** Registers a client receiver for the given channel id; handler and sender are passed as null. */
    public static void registerGlobalReceiver(ResourceLocation id, PlayChannelHandler handler) {
        // Registering the same id again replaces the earlier receiver. Receivers always get null
        // for the handler and sender arguments.
        CosmicChannel.ClientDispatch.put(id, (client, buf) -> handler.receive(client, null, buf, null));
    }
}
