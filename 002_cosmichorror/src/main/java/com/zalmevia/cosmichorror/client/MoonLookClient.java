package com.zalmevia.cosmichorror.client;

import net.minecraft.resources.Identifier;

/**
 * Client-side state for the moon-stare scene: the shared look texture and the flag telling whether
 * the scene is currently on screen.
 */
public final class MoonLookClient {
    /** the moon-look texture (textures/environment/moonlook.png) */
    public static final Identifier EYE_MOON = Identifier.fromNamespaceAndPath("korkumodu",
            "textures/environment/moonlook.png");

    // written and read from different threads
    private static volatile boolean active = false;

    private MoonLookClient() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean value) {
        active = value;
    }
}
