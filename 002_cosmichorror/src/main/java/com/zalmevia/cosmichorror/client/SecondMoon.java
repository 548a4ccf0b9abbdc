package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.client.render.CosmicMesh;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.events.EventPace;
import com.zalmevia.cosmichorror.util.Sky;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

/**
 * A second moon drawn at a fixed spot in the sky, using the real moon's texture and phase. Rolled
 * once per in-game day with the configured chance; no announcement, no warning.
 */
public final class SecondMoon {
    private static final Identifier MOON_PHASES =
            Identifier.withDefaultNamespace("textures/environment/moon_phases.png");

    private static final Random RANDOM = new Random();
    private static long lastDay = Long.MIN_VALUE;
    private static boolean showTonight = false;

    /** the world last rendered in; a change restarts the startup grace (see render) */
    private static ClientLevel lastWorld = null;

    /** wall-clock time of entering this world, for the startup grace; see render */
    private static long enteredAtMs = 0L;

    private SecondMoon() {
    }

    /**
     * Draws the second moon if it is enabled, the startup grace after entering a world has passed
     * and tonight's roll succeeded. The roll happens again whenever the day number changes, and is
     * always negative in manual mode.
     */
    public static void render(PoseStack matrices) {
        CosmicHorrorConfig.SecondMoon cfg = CosmicHorrorConfig.get().secondMoon;
        if (!cfg.enabled)
            return;
        ClientLevel world = Minecraft.getInstance().level;
        if (world == null)
            return;
        if (world != lastWorld) {
            // a fresh world: start the grace clock
            lastWorld = world;
            enteredAtMs = System.currentTimeMillis();
        }
        long grace = Math.max(0, CosmicHorrorConfig.get().general.startupGraceSeconds) * 1000L;
        if (System.currentTimeMillis() - enteredAtMs < grace)
            return;
        long day = Sky.dayTime(world) / 24000L;
        if (day != lastDay) {
            lastDay = day;
            showTonight = !ManualModeClient.on() && RANDOM.nextDouble() < EventPace.chance(cfg.chancePerNight);
        }
        if (!showTonight)
            return;
        Matrix4f matrix = matrices.last().pose();
        // the phase grid is 4x2: pick the same panel as the real moon
        int phase = Sky.moonPhase(world);
        int px = phase % 4;
        int py = phase / 4 % 2;
        float u0 = px / 4f;
        float v0 = py / 2f;
        float u1 = (px + 1) / 4f;
        float v1 = (py + 1) / 2f;
        float cx = 30f;   // fixed offset in the sky
        float cz = 8f;
        float k = 13f;   // half-size of the quad
        CosmicMesh.Batch buf = CosmicMesh.celestialQuads("second moon", MOON_PHASES);
        buf.vertex(matrix, cx - k, 100f, cz - k).uv(u1, v1);
        buf.vertex(matrix, cx + k, 100f, cz - k).uv(u0, v1);
        buf.vertex(matrix, cx + k, 100f, cz + k).uv(u0, v0);
        buf.vertex(matrix, cx - k, 100f, cz + k).uv(u1, v0);
        buf.draw();
    }

    /**
     * Shows the second moon tonight regardless of the nightly chance. Marks the current day as
     * already rolled and clears the startup grace so it appears right away.
     */
    public static void forceTonight() {
        ClientLevel world = Minecraft.getInstance().level;
        if (world != null) {
            lastDay = Sky.dayTime(world) / 24000L;
            lastWorld = world; // or render() mistakes this for a world change and waits out a grace
        }
        enteredAtMs = 0L;
        showTonight = true;
    }
}
