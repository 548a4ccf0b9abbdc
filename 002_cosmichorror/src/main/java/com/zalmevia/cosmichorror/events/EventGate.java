/*
 * Controls when horror events may run. Tick and join callbacks capture the server, broadcast
 * manual-mode changes, and set a startup grace period per player, plus a global one on the first
 * join. ready() checks manual mode and those grace periods. tryMajor enforces a minimum gap
 * between major events. The gap is measured either server-wide through EventMemory, or per player
 * through a tick stamp in persistent NBT, where it shrinks as awareness grows. A success is
 * recorded with EventRotation.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerPlayConnectionEvents;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.util.Awareness;
import com.zalmevia.cosmichorror.util.EventMemory;
import com.zalmevia.cosmichorror.util.PersistentDataHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

public final class EventGate {
    /**
     * Stays null until the first tick or join, and now() and memory() depend on it; memory()
     * returns null until then.
     */
    private static MinecraftServer server;
    private static final String LAST_MAJOR_KEY = "lastMajorTick";
    /**
     * Stays at MAX_VALUE until the first join, so the global ready() is false before anyone joins.
     * It is set only once, and later joins do not move it.
     */
    private static long globalReadyAtTick = Long.MAX_VALUE;
    /**
     * Tick at which each player leaves grace; a rejoin overwrites the entry, and nothing here
     * removes entries.
     */
    private static final Map<UUID, Long> READY_AT = new HashMap<>();
    /**
     * Starts false, so a manual mode that is already on at startup is broadcast on the first tick.
     */
    private static boolean lastManualSent;

    private static final int MIN_GAP_SECONDS = 150;

    private EventGate() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(srv -> {
            server = srv;
            boolean manual = ManualMode.on();
            if (manual != lastManualSent) {
                lastManualSent = manual;
                CosmicNetwork.broadcastManualMode(srv, manual);
            }
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, srv) -> {
            server = srv;
            CosmicNetwork.manualMode(handler.getPlayer(), ManualMode.on());
            // A negative setting is clamped to 0. A 60 s grace gives now + 1200 ticks in normal
            // mode, or 15 s (300 ticks) in fast mode.
            long grace = now() + Math.max(0,
                    EventPace.delay(CosmicHorrorConfig.get().general.startupGraceSeconds)) * 20L;
            READY_AT.put(handler.getPlayer().getUUID(), grace);
            if (globalReadyAtTick == Long.MAX_VALUE) {
                globalReadyAtTick = grace;
            }
        });
    }

    public static long now() {
        return EventMemory.now(server);
    }

    public static EventMemory memory() {
        return server == null ? null : EventMemory.get(server);
    }

    public static boolean ready() {
        return !ManualMode.on() && now() >= globalReadyAtTick;
    }

    public static boolean ready(ServerPlayer player) {
        if (ManualMode.on()) {
            return false;
        }
        if (player == null) {
            return ready();
        }
        Long at = READY_AT.get(player.getUUID());
        // A player with no recorded join counts as ready.
        return at == null || now() >= at;
    }

    /** Oyuncusuz, sunucu çapındaki ortak major saati. */
    public static boolean tryMajor() {
        EventMemory memory = memory();
        if (memory == null) {
            return false;
        }
        long now = now();
        // Compares elapsed ticks with the server-wide gap and stamps the current tick only on
        // success.
        if (now - memory.lastMajor() >= majorGapTicks()) {
            memory.setLastMajor(now);
            return true;
        }
        return false;
    }

    public static boolean tryMajor(String id) {
        return tryMajor(null, id);
    }

    /**
     * Oyuncu verildiğinde ortak saat yerine oyuncunun kendi lastMajorTick damgası
     * kullanılır; aralık oyuncunun farkındalığına göre kısalır.
     */
    public static boolean tryMajor(ServerPlayer player, String id) {
        // Manual blocking and rotation are checked before any clock is read or stamped, so a
        // rejected id does not restart the gap.
        if (ManualMode.blocks(id) || !EventRotation.allows(player, id)) {
            return false;
        }
        if (player == null) {
            if (!tryMajor()) {
                return false;
            }
        } else {
            if (!ready(player)) {
                return false;
            }
            long now = now();
            CompoundTag data = ((PersistentDataHolder) player).cosmichorror$getPersistentData();
            // A missing stamp is treated as far in the past; halving MIN_VALUE keeps now - last
            // from overflowing.
            long last = data.contains(LAST_MAJOR_KEY) ? data.getLongOr(LAST_MAJOR_KEY, 0L) : Long.MIN_VALUE / 2;
            if (now - last < majorGapTicks(player)) {
                return false;
            }
            data.putLong(LAST_MAJOR_KEY, now);
        }
        // Records the id in the rotation pool and the twin window. Its return value is not
        // consulted, because the same two checks already passed at the top.
        EventRotation.tryFire(player, id);
        return true;
    }

    private static long majorGapTicks() {
        // The server-wide gap uses the configured seconds directly, with no awareness scaling.
        return Math.max(0, EventPace.delay(
                CosmicHorrorConfig.get().general.majorEventGapSeconds)) * 20L;
    }

    /** Farkındalığa bağlı major aralığı (sn): taban → 150 s. */
    private static long majorGapTicks(ServerPlayer player) {
        // t is awareness as a fraction of the maximum, and seconds moves linearly from base toward
        // 150. With base 600 and half awareness: 600 - 450 × 0.5 = 375 s, which is 7500 ticks in
        // normal mode. A base below 150 grows as awareness rises.
        int base = CosmicHorrorConfig.get().general.majorEventGapSeconds;
        int max = Math.max(1, Awareness.max());
        double t = Mth.clamp((double) Awareness.get(player) / max, 0.0, 1.0);
        int seconds = (int) Math.round(base - (base - MIN_GAP_SECONDS) * t);
        return Math.max(0, EventPace.delay(seconds)) * 20L;
    }
}
