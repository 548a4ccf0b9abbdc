/*
 * Scales event timing when the config's fastMode flag is on, reading the flag on every call so a
 * toggle takes effect at once.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

/**
 * Hızlı mod çarpanı: hızlı modda gecikmeler ve mesafeler 4'e bölünür,
 * olasılıklar 4 ile çarpılır.
 */
public final class EventPace {

    private static final double FACTOR = 4.0;

    private EventPace() {
    }

    public static boolean fast() {
        return CosmicHorrorConfig.get().general.fastMode;
    }

    public static int delay(int value) {
        // Truncates and floors at 1, so 10 becomes 2, 3 becomes 1, and 0 or negative values also
        // become 1.
        return fast() ? Math.max(1, (int) (value / FACTOR)) : value;
    }

    public static long delayLong(long value) {
        return fast() ? Math.max(1L, (long) (value / FACTOR)) : value;
    }

    public static double chance(double value) {
        // Capped at 1.0, so 0.3 becomes 1.0 rather than 1.2.
        return fast() ? Math.min(1.0, value * FACTOR) : value;
    }

    public static int distance(int value) {
        // Same truncation and floor of 1 as delay.
        return fast() ? Math.max(1, (int) (value / FACTOR)) : value;
    }
}
