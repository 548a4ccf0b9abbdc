/*
 * Draws a fixed label at the top-left of the HUD on each enabled frame, tinting it with a
 * formatting color only while a short randomized time window is open. trigger stores the window's
 * start and end as volatile epoch-millisecond fields, and render compares the current clock
 * against them each frame, so the effect needs no timer and lapses on its own once the end passes.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Random;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class VersionCorruption {

    private static final String TEXT = "Minecraft Unknown Dev Build";
    private static final Random RANDOM = new Random();

    /** Glitch turns ON at instant startTime and OFF at endTime (epoch millis). */
    private static volatile long startTime = 0;
    private static volatile long endTime   = 0;

    private VersionCorruption() {}

    /** Arm the next corruption event: random delay 0–300 ms, lasts 500–1000 ms. */
    public static void trigger() {
        long now   = System.currentTimeMillis();
        long delay = RANDOM.nextInt(301);           // 0–300 ms
        long dur   = 500 + RANDOM.nextInt(501);     // 500–1000 ms
        // Example: now=1000, delay=120, dur=700 gives the window [1120, 1820); calling again
        // before it ends replaces it.
        startTime  = now + delay;
        endTime    = startTime + dur;
    }

    public static void register() {
        HudRenderCallback.EVENT.register((ctx, tickDelta) -> render(ctx));
    }

    private static void render(class_332 ctx) {
        if (!CosmicHorrorConfig.get().versionCorruption.enabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1690.field_1842 || mc.field_1690.field_1866) return;

        long now       = System.currentTimeMillis();
        boolean active = now >= startTime && now < endTime;

        class_2561 text = active
                ? class_2561.method_43470(TEXT).method_27692(class_124.field_1051)
                : class_2561.method_43470(TEXT);

        ctx.method_27535(mc.field_1772, text, 2, 2, -1);
    }
}
