/*
 * Keeps server-wide event state in one CompoundTag saved in the overworld's data storage: a
 * last-major-event tick, a bounded list of ids and a compound of named long timers. Each setter
 * writes into that tag and calls setDirty so the next save writes it. The codec maps the tag
 * straight to and from the object.
 */
package com.zalmevia.cosmichorror.util;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Server-wide event memory, saved with the overworld: the shared major-event clock, the ids of
 * the last events fired without a player, and named timers (0 when unset).
 */
public final class EventMemory extends SavedData {

    /**
     * The codec saves the live tag itself, so anything put into data is saved with no further
     * mapping.
     */
    private static final Codec<EventMemory> CODEC = CompoundTag.CODEC.xmap(EventMemory::new, memory -> memory.data);
    /**
     * The null argument is the data-fix type. The no-argument constructor supplies an empty memory
     * when nothing is saved yet.
     */
    private static final SavedDataType<EventMemory> TYPE =
            new SavedDataType<>("cosmichorror_events", EventMemory::new, CODEC, null);

    private static final String LAST_MAJOR_KEY = "lastMajor";
    private static final String POOL_KEY = "pool";
    private static final String TIMERS_KEY = "timers";

    private final CompoundTag data;

    private EventMemory() {
        this(new CompoundTag());
    }

    private EventMemory(CompoundTag data) {
        this.data = data;
    }

    /**
     * computeIfAbsent loads the saved tag or creates an empty memory on first use, and later calls
     * return that same instance.
     */
    public static EventMemory get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    /** The world's game time in ticks; 0 before there is a server. */
    public static long now(MinecraftServer server) {
        // Game time counts ticks and is not moved by day-time changes, so it suits the event
        // clock.
        return server == null ? 0L : server.overworld().getGameTime();
    }

    public long lastMajor() {
        // A result of 0 means no major event has been recorded.
        return data.getLongOr(LAST_MAJOR_KEY, 0L);
    }

    public void setLastMajor(long tick) {
        data.putLong(LAST_MAJOR_KEY, tick);
        setDirty();
    }

    public boolean poolContains(String id) {
        ListTag pool = data.getListOrEmpty(POOL_KEY);
        for (int i = 0; i < pool.size(); i++) {
            // This is a linear scan; remember's capacity keeps the pool short.
            if (id.equals(pool.getStringOr(i, ""))) {
                return true;
            }
        }
        return false;
    }

    /** Adds the id to the pool, forgetting the oldest beyond {@code capacity}. */
    public void remember(String id, int capacity) {
        ListTag pool = data.getListOrEmpty(POOL_KEY);
        // Duplicates are not checked, so the same id can appear in the pool twice.
        pool.add(StringTag.valueOf(id));
        // The oldest entry is at index 0. With capacity 3, the pool [a, b, c] plus d becomes [b,
        // c, d]. A capacity of 0 empties the pool.
        while (pool.size() > capacity) {
            pool.remove(0);
        }
        // Putting the list back makes the write land whether or not the key already held a list.
        data.put(POOL_KEY, pool);
        setDirty();
    }

    public long timer(String key) {
        // A key that was never set reads as 0.
        return data.getCompoundOrEmpty(TIMERS_KEY).getLongOr(key, 0L);
    }

    public void setTimer(String key, long value) {
        CompoundTag timers = data.getCompoundOrEmpty(TIMERS_KEY);
        timers.putLong(key, value);
        // The timers compound is stored again for the same reason as the pool list.
        data.put(TIMERS_KEY, timers);
        setDirty();
    }
}
