package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

/** Shared startup and pacing gate for scheduled horror events. */
public final class EventGate {
    /**
     * Counts server ticks since registration.
     */
    private static long ticks = 0L;
    /**
     * Stays at MAX_VALUE until the first player joins, so ready() is false until then. Later joins
     * do not move it.
     */
    private static long readyAtTick = Long.MAX_VALUE;
    // Far in the past, but without overflowing the gap check.
    private static long lastMajorTick = Long.MIN_VALUE / 2;

    private EventGate() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> ticks++);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (readyAtTick == Long.MAX_VALUE) {
                // A negative grace is treated as zero.
                readyAtTick = ticks + Math.max(0, CosmicHorrorConfig.get().general.startupGraceSeconds) * 20L;
            }
        });
    }

    public static boolean ready() {
        return ticks >= readyAtTick;
    }

    /** Reserves the next major slot when enough time has passed. */
    public static boolean tryMajor() {
        long gap = Math.max(0, CosmicHorrorConfig.get().general.majorEventGapSeconds) * 20L;
        // Taking the slot records the current tick. A gap of 0 always succeeds.
        if (ticks - lastMajorTick >= gap) {
            lastMajorTick = ticks;
            return true;
        }
        return false;
    }
}
