package com.zalmevia.cosmichorror.util;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

/**
 * A player's awareness: how much of the horror they have come to see, from 0 to {@link #max()}.
 * Kept in the player's persistent data under {@code awareness}, so it survives death.
 */
public final class Awareness {
    /**
     * The key in the player's persistent compound.
     */
    private static final String KEY = "awareness";

    private Awareness() {
    }

    public static int max() {
        return CosmicHorrorConfig.get().awareness.maxAwareness;
    }

    public static int get(ServerPlayer player) {
        // A player who was never set reads as 0.
        return data(player).getIntOr(KEY, 0);
    }

    /** Sets the level, clamped to 0..max, and tells the player's client. */
    public static void set(ServerPlayer player, int value) {
        // The clamp applies only on write. If the configured max is lowered later, a stored level
        // above it stays until the next set or add.
        data(player).putInt(KEY, Mth.clamp(value, 0, max()));
        sync(player);
    }

    /** Adds {@code delta} (clamped like {@link #set}) and returns the new level. */
    public static int add(ServerPlayer player, int delta) {
        set(player, get(player) + delta);
        // This re-reads rather than returning the sum, so callers see the clamped value. For
        // example, 95 + 10 with a max of 100 returns 100.
        return get(player);
    }

    /** How visible the watchers are at this level, 0..1. Also used by the client. */
    public static float opacity(int level, int max) {
        // Math.max keeps a max of 0 or below from dividing by zero. For example, 30 of 60 gives
        // 0.5, and 80 of 60 is clamped to 1.
        return Mth.clamp((float) level / Math.max(1, max), 0f, 1f);
    }

    public static void sync(ServerPlayer player) {
        // Sends the level, the current max and the enabled flag, so the client can scale opacity
        // without its own config.
        CosmicNetwork.awareness(player, get(player), max(), CosmicHorrorConfig.get().awareness.enabled);
    }

    private static CompoundTag data(ServerPlayer player) {
        // Writes go straight into this compound, so it has to be the player's own live tag.
        return ((PersistentDataHolder) player).cosmichorror$getPersistentData();
    }
}
