/*
 * Runs END_CLIENT_TICK listeners after every client tick, as reported by NeoForge's
 * ClientTickEvent.Post.
 */
package com.zalmevia.cosmichorror.compat.client;

import com.zalmevia.cosmichorror.compat.EventRegistry;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * End-of-client-tick callback, backed by NeoForge's
 * {@link ClientTickEvent.Post}.
 */
public final class ClientTickEvents {
    public static final EventRegistry<EndTick> END_CLIENT_TICK = new EventRegistry<>();

    static {
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> {
            // The client singleton is fetched once per tick and the same reference is handed to
            // every listener.
            Minecraft client = Minecraft.getInstance();
            END_CLIENT_TICK.forEach(cb -> cb.onEndTick(client));
        });
    }

    private ClientTickEvents() {}

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(Minecraft client);
    }
}
