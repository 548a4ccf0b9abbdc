package com.zalmevia.cosmichorror.client;

/**
 * Client-side mirror of the manual-mode flag. Starts off and is reset to off by {@link #forget()}.
 */
public final class ManualModeClient {
    private static boolean manual;

    private ManualModeClient() {
    }

    public static void set(boolean value) {
        manual = value;
    }

    public static boolean on() {
        return manual;
    }

    public static void forget() {
        manual = false;
    }
}
