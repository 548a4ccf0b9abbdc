package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Awareness;
import com.zalmevia.cosmichorror.util.Sky;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * Client-side awareness: the synced value plus the eased opacity the HUD watchers fade with.
 * <p>
 * The target changes in steps but the watchers should <em>drift</em> in and out, never pop:
 * {@link #tick()} walks the displayed opacity toward the target a little each tick — slowly up,
 * three times faster down.
 */
public final class AwarenessClient {
    /**
     * Rising from 0 to 1 takes about 84 ticks; falling takes about 28.
     */
    private static final float EASE_PER_TICK = 0.012f; // up
    private static final float FADE_PER_TICK = EASE_PER_TICK * 3; // down

    private static int level;
    /**
     * 100 until the server sends a value.
     */
    private static int max = 100;
    private static boolean enabled = true;
    private static float shown;

    private AwarenessClient() {
    }

    public static void set(int newLevel, int newMax, boolean serverEnabled) {
        level = newLevel;
        // Kept at 1 or more so ratios of level to max cannot divide by zero.
        max = Math.max(1, newMax);
        enabled = serverEnabled;
        // Deliberately not jumping `shown`: tick() eases toward the new target.
    }

    public static int level() {
        return level;
    }

    public static int max() {
        return max;
    }

    public static boolean enabled() {
        return enabled;
    }

    public static void tick() {
        // When the server disables awareness the target becomes 0, so the watchers fade out rather
        // than vanish.
        float target = enabled ? Awareness.opacity(level, max) : 0f;
        if (shown < target) shown = Math.min(target, shown + EASE_PER_TICK);
        else if (shown > target) shown = Math.max(target, shown - FADE_PER_TICK);
    }

    /** The eased opacity the HUD watchers render at (0 when invisible). */
    public static float watcherAlpha() {
        return net.minecraft.util.Mth.clamp(shown, 0f, 1f);
    }

    /**
     * How much of the overworld night sky is tinted red (0..1, multiplied by the configured
     * {@code nightRedness} — 0 turns it off).
     * <p>
     * It tracks awareness and fades out with the daylight, so it never stains the day sky.
     */
    public static float skyTint(net.minecraft.client.multiplayer.ClientLevel world, float tickDelta) {
        float awareness = watcherAlpha();
        if (awareness <= 0f || world == null
            || world.dimension() != net.minecraft.world.level.Level.OVERWORLD) return 0f;
        // cos*2+0.5 is clamped to 0..1. Daylight is 0 wherever cos is -0.25 or lower (for example
        // cos = -1 gives -1.5) and 1 wherever cos is 0.25 or higher. The tint only shows in the
        // stretch where cos is low.
        float daylight = net.minecraft.util.Mth.clamp(
            net.minecraft.util.Mth.cos(Sky.dayFraction(world) * ((float) Math.PI * 2f)) * 2f + 0.5f,
            0f, 1f);
        float redness = (float) net.minecraft.util.Mth.clamp(CosmicHorrorConfig.get().awareness.nightRedness, 0, 1);
        return awareness * (1f - daylight) * redness; // night + rising awareness = red, day = untouched
    }

    /** The blood-rain tint (0..1): tracks awareness directly, independent of daylight,
     * scaled by {@code nightRedness}. */
    public static float bloodTint() {
        float redness = (float) net.minecraft.util.Mth.clamp(CosmicHorrorConfig.get().awareness.nightRedness, 0, 1);
        return watcherAlpha() * redness;
    }

    public static void forget() {
        level = 0;
        shown = 0;
        // Enabled goes back to its default. max keeps the last synced value.
        enabled = true;
    }
}
