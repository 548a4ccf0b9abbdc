package com.zalmevia.cosmichorror.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Tick callbacks backed by NeoForge's tick events.
 * {@code END_SERVER_TICK} fires at the end of each server tick;
 * {@code END_WORLD_TICK} fires at the end of each {@link ServerLevel} tick.
 */
public final class ServerTickEvents {
    public static final EventRegistry<EndTick> END_SERVER_TICK = new EventRegistry<>();
    public static final EventRegistry<EndWorldTick> END_WORLD_TICK = new EventRegistry<>();

    static {
        // Post phase, so callbacks run after the server's work for this tick.
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> END_SERVER_TICK.forEach(cb -> cb.onEndTick(event.getServer())));
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, event -> {
            // Client levels also raise LevelTickEvent. Only ServerLevel instances reach
            // END_WORLD_TICK, once per level per tick.
            if (event.getLevel() instanceof ServerLevel world) {
                END_WORLD_TICK.forEach(cb -> cb.onEndTick(world));
            }
        });
    }

    private ServerTickEvents() {}

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(ServerLevel world);
    }
}
