package com.zalmevia.cosmichorror.client;

import net.fabricmc.fabric.api.client.rendering.v1.DimensionRenderingRegistry;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_5294;

public class VoidDimEffects {

    public static void register() {
        // Dimension effects: no sky, no clouds (cloud height NaN), a fixed dark
        // gray fog color and no thick fog.
        class_5294 effects = new class_5294(
                Float.NaN,
                true,
                class_5294.class_5401.field_25639,
                false, // brightenLighting
                false // darkened
        ) {
            @Override
            public class_243 method_28112(class_243 color, float sunHeight) {
                // Ignores the incoming color and sun height, so the fog stays the same all day.
                return new class_243(0.2, 0.2, 0.2); // Dark gray fog
            }

            @Override
            public boolean method_28110(int camX, int camY) {
                // Returning false for every camera position means thick fog never applies anywhere
                // in this dimension.
                return false;
            }
        };

        // Uses the "korkumodu" namespace. The dimension's id must match this exactly for the
        // effects to apply.
        DimensionRenderingRegistry.registerDimensionEffects(new class_2960("korkumodu", "void_dim"), effects);
    }
}
