package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.CosmicHorror;

import net.minecraft.class_2960;

/** Client-side state for the moon-look effect. */
public final class MoonLookClient {

    /** Texture of the eye moon shown while the effect is active. */
    public static final class_2960 EYE_MOON =
            new class_2960(CosmicHorror.RESOURCE_NAMESPACE, "textures/environment/moonlook.png");

    /**
     * volatile, so a value set from another thread is seen by the next read.
     */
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
