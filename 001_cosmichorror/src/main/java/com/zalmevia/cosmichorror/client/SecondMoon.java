package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_757;

import org.joml.Matrix4f;

/**
 * Occasionally renders a second moon in the sky. Purely client-side: it decides
 * independently per night whether to appear.
 */
public final class SecondMoon {

    private static final class_2960 MOON_PHASES =
            new class_2960("textures/environment/moon_phases.png");
    private static final Random RANDOM = new Random();

    /**
     * Long.MIN_VALUE marks "no day rolled yet", so the first rendered frame performs a roll.
     */
    private static long lastDay = Long.MIN_VALUE;
    private static boolean showTonight = false;
    private static class_638 lastWorld = null;
    private static long enteredAtMs = 0L;

    private SecondMoon() {
    }

    /** Make the second moon appear for the current night. */
    public static void forceTonight() {
        class_638 world = class_310.method_1551().field_1687;
        if (world != null) {
            // Mark this day as "rolled" so the per-night RNG below cannot overwrite the forced state.
            lastDay = world.method_8532() / 24000L;
            lastWorld = world;
        }
        enteredAtMs = 0L; // skip the join grace window
        showTonight = true;
    }

    public static void render(net.minecraft.class_4587 matrices) {
        CosmicHorrorConfig.SecondMoon cfg = CosmicHorrorConfig.get().secondMoon;
        if (!cfg.enabled) return;

        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;

        // Entering a different world restarts the grace window, which is measured in wall-clock
        // milliseconds.
        if (world != lastWorld) {
            lastWorld = world;
            enteredAtMs = System.currentTimeMillis();
        }
        // A negative setting counts as zero. For example, 5 seconds gives 5000 ms.
        long graceMs = Math.max(0, CosmicHorrorConfig.get().general.startupGraceSeconds) * 1000L;
        if (System.currentTimeMillis() - enteredAtMs < graceMs) return;

        // New night roll: independent of the real moon phase.
        long day = world.method_8532() / 24000L;
        // The day index is world time / 24000, so time 50000 is day 2. The roll happens once per
        // day index, and its result holds until the index changes.
        if (day != lastDay) {
            lastDay = day;
            // A chance of 0.1 shows the moon on about one night in ten. A value of 1 or more
            // always shows it, and 0 or less never does.
            showTonight = RANDOM.nextDouble() < cfg.chancePerNight;
        }
        if (!showTonight) return;

        org.joml.Matrix4f matrix = matrices.method_23760().method_23761();

        // Same 4x2 grid as vanilla moon_phases.png, using the world's current moon phase.
        int phase = world.method_30273();          // 0..7
        // For example, phase 6 maps to column 2, row 1, giving UVs from (0.5, 0.5) to (0.75, 1.0).
        int px = phase % 4;
        int py = (phase / 4) % 2;
        float u0 = px / 4.0f;
        float v0 = py / 2.0f;
        float u1 = (px + 1) / 4.0f;
        float v1 = (py + 1) / 2.0f;

        // Quad centred at (cx, -100, cz) with half-size `half`.
        float cx = 30f, cz = 8f;
        float half = 13f;

        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, MOON_PHASES);

        class_287 buffer = class_289.method_1348().method_1349();
        buffer.method_1328(class_293.class_5596.field_27382, class_290.field_1585);
        // The smallest x takes u1, so the u mapping is reversed against x. Changing the vertex
        // order or the u values alone mirrors the texture.
        buffer.method_22918(matrix, cx - half, -100f, cz + half).method_22913(u1, v1).method_1344();
        buffer.method_22918(matrix, cx + half, -100f, cz + half).method_22913(u0, v1).method_1344();
        buffer.method_22918(matrix, cx + half, -100f, cz - half).method_22913(u0, v0).method_1344();
        buffer.method_22918(matrix, cx - half, -100f, cz - half).method_22913(u1, v0).method_1344();
        class_286.method_43433(buffer.method_1326());
    }
}
