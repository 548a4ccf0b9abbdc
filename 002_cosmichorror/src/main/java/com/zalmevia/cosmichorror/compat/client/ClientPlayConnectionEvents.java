/*
 * Notifies DISCONNECT listeners when NeoForge reports the local client logging out, passing the
 * global client instance.
 */
package com.zalmevia.cosmichorror.compat.client;

import com.zalmevia.cosmichorror.compat.EventRegistry;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client disconnect callback, backed by NeoForge's client logout event.
 */
public final class ClientPlayConnectionEvents {
    public static final EventRegistry<Disconnect> DISCONNECT = new EventRegistry<>();

    static {
        // The handler argument is always null, so listeners get only the client singleton to work
        // with.
        NeoForge.EVENT_BUS.addListener(ClientPlayerNetworkEvent.LoggingOut.class,
                event -> DISCONNECT.forEach(cb -> cb.onDisconnect(null, Minecraft.getInstance())));
    }

    private ClientPlayConnectionEvents() {}

    @FunctionalInterface
    public interface Disconnect {
        void onDisconnect(Object handler, Minecraft client);
    }
}
