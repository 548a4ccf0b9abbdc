/*
 * Decides whether an event id may fire, and records the ones that do. A fire is refused when the
 * same id fired within a short wall-clock window, or when the id is among the last 7 ids
 * remembered. That memory is a string list in the player's persistent NBT, or the server-wide
 * EventMemory when no player is given. tryFire runs the same checks and then updates both
 * memories.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.util.EventMemory;
import com.zalmevia.cosmichorror.util.PersistentDataHolder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Olay havuzu — tekrar belleği. Aynı olayın son N olay içinde tekrarını ve
 * kısa süre içinde ikinci kez tetiklenmesini engeller. Oyuncusuz çağrılar
 * sunucu çapındaki belleği kullanır.
 */
public final class EventRotation {

    private static final int MEMORY = 7;
    private static final String POOL_KEY = "eventPool";
    private static long twinWindowMs() {
        // Real milliseconds, not ticks: 8 s in fast mode, 30 s otherwise.
        return com.zalmevia.cosmichorror.events.EventPace.fast() ? 8_000L : 30_000L;
    }
    /**
     * Keyed only by id and shared across all players, so one player's event blocks that id for
     * everyone during the window. It lives in memory only.
     */
    private static final Map<String, Long> LAST_FIRED = new HashMap<>();

    private EventRotation() {
    }

    public static boolean allows(ServerPlayer player, String id) {
        Long last = LAST_FIRED.get(id);
        if (last != null && System.currentTimeMillis() - last < twinWindowMs()) {
            return false;
        }
        return !inPool(player, id);
    }

    public static boolean tryFire(ServerPlayer player, String id) {
        // Manual-mode blocking is checked only here, not in allows.
        if (ManualMode.blocks(id) || !allows(player, id)) {
            return false;
        }
        remember(player, id);
        LAST_FIRED.put(id, System.currentTimeMillis());
        return true;
    }

    /** Oyuncusuz, sunucu çapındaki sürüm. */
    public static boolean tryFire(String id) {
        return tryFire(null, id);
    }

    private static boolean inPool(ServerPlayer player, String id) {
        if (player == null) {
            // Without server memory, the server-wide pool is treated as empty.
            return EventGate.memory() != null && EventGate.memory().poolContains(id);
        }
        ListTag pool = pool(player);
        for (int i = 0; i < pool.size(); i++) {
            // Entries that are missing or not strings read as an empty string and never match a
            // real id.
            if (id.equals(pool.getStringOr(i, ""))) {
                return true;
            }
        }
        return false;
    }

    private static void remember(ServerPlayer player, String id) {
        if (player == null) {
            EventMemory memory = EventGate.memory();
            if (memory != null) {
                memory.remember(id, MEMORY);
            }
            return;
        }
        ListTag pool = pool(player);
        pool.add(StringTag.valueOf(id));
        // Oldest-first trimming: an eighth id evicts the first one stored.
        while (pool.size() > MEMORY) {
            pool.remove(0);
        }
        // Writes the list back so it is stored even when getListOrEmpty returned a fresh list not
        // attached to the tag.
        data(player).put(POOL_KEY, pool);
    }

    private static ListTag pool(ServerPlayer player) {
        return data(player).getListOrEmpty(POOL_KEY);
    }

    private static CompoundTag data(ServerPlayer player) {
        return ((PersistentDataHolder) player).cosmichorror$getPersistentData();
    }
}
