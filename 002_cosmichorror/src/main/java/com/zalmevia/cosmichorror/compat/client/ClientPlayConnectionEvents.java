package com.zalmevia.cosmichorror.compat.client;

import com.zalmevia.cosmichorror.compat.EventRegistry;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client disconnect callback, backed by Forge's client logout event.
 */
public final class ClientPlayConnectionEvents {
    public static final EventRegistry<Disconnect> DISCONNECT = new EventRegistry<>();

    static {
        ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(
                event -> DISCONNECT.forEach(cb -> cb.onDisconnect(null, Minecraft.getInstance())));
    }

    private ClientPlayConnectionEvents() {}

    @FunctionalInterface
    public interface Disconnect {
        void onDisconnect(Object handler, Minecraft client);
    }
}
