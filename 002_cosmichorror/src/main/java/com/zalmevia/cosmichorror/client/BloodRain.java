package com.zalmevia.cosmichorror.client;

import net.minecraft.util.Mth;

/**
 * Blood rain: tints the rain colour toward a deep red by {@link AwarenessClient#bloodTint()},
 * which follows awareness scaled by the configured {@code nightRedness}.
 */
public final class BloodRain {
    /** Colour of the deepest blood (~(158,13,18)). */
    private static final float RED = 0.62f;
    private static final float GREEN = 0.05f;
    private static final float BLUE = 0.07f;

    private BloodRain() {
    }

    public static float red(float s) {
        // s = 0 gives white (1). s = 1 gives the full blood colour.
        return Mth.lerp(s, 1f, RED);
    }

    public static float green(float s) {
        return Mth.lerp(s, 1f, GREEN);
    }

    public static float blue(float s) {
        return Mth.lerp(s, 1f, BLUE);
    }

    /** Replace an ARGB rain colour's RGB with the blood tint for the current strength, alpha kept. */
    public static int tint(int white) {
        float s = AwarenessClient.bloodTint(); // awareness-driven, not day/night
        // At zero strength the input colour is returned untouched.
        if (s <= 0f) {
            return white;
        }
        // The unsigned shift keeps alpha in 0..255. The input's RGB is discarded, because the tint
        // is always lerped from white.
        int a = white >>> 24;
        int r = Math.round(red(s) * 255f);
        int g = Math.round(green(s) * 255f);
        int b = Math.round(blue(s) * 255f);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
