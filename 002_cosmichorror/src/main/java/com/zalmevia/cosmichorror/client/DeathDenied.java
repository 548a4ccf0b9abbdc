package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.util.Lang;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

import org.joml.Matrix3x2fStack;

/**
 * "Death Denied" - a short full-screen sequence: black falls over the world, {@code DEATH DENIED}
 * then {@code YOU GET UP.} fade in, the darkness is held for a reading window, and everything fades
 * back to the game.
 */
public final class DeathDenied {
    /** total sequence length in ticks (~6.5s) */
    private static final int TOTAL = 130;

    /** start of line 2 (ticks) */
    private static final int LINE_TWO = 52;

    /** peak darkness over the world */
    private static final float PEAK_DARKNESS = 1.00f;

    /** the two lines, shown one after the other */
    private static final String[] KEYS = {
            "cosmichorror.death.denied",
            "cosmichorror.death.getup"
    };

    /** -1 when idle; ticks since the sequence began otherwise */
    private static int elapsed = -1;

    private DeathDenied() {
    }

    public static void begin() {
        elapsed = 0;
    }

    public static boolean active() {
        return elapsed >= 0;
    }

    public static void tick() {
        if (elapsed < 0) {
            return;
        }
        if (++elapsed >= TOTAL) {
            end();
        }
    }

    /** stop immediately */
    public static void end() {
        elapsed = -1;
    }

    public static void render(GuiGraphicsExtractor context, float tickDelta) {
        if (elapsed < 0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        float now = elapsed + tickDelta;

        float dark;
        if (now < 4f) {
            dark = now / 4f; // the world falls away
        } else if (now < 90f) {
            dark = 1f; // held: the reading window
        } else {
            dark = Mth.clamp((TOTAL - now) / 40f, 0f, 1f); // fade back to game
        }
        int alpha = Math.round(dark * PEAK_DARKNESS * 255f);
        if (alpha <= 1) {
            return;
        }
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();
        context.fill(0, 0, width, height, alpha << 24);

        // scaled, centred lines; each fades in over 16 ticks from its own start
        for (int i = 0; i < KEYS.length; i++) {
            float from = i == 0 ? 10f : LINE_TWO;
            float t = Mth.clamp((now - from) / 16f, 0f, 1f);
            if (t <= 0f) {
                continue;
            }
            // both lines fade out over the last 30 ticks
            float fade = Math.min(t, Mth.clamp((TOTAL - now) / 30f, 0f, 1f));
            int textAlpha = Math.round(fade * 235f);
            if (textAlpha <= 2) {
                continue;
            }
            String line = Lang.raw(KEYS[i]);
            int textWidth = mc.font.width(line);
            float scale = i == 0 ? 2.2f : 3.0f;
            Matrix3x2fStack matrices = context.pose();
            matrices.pushMatrix();
            matrices.translate(width / 2f, height / 2f - 22 + i * 34);
            matrices.scale(scale, scale);
            matrices.translate(-textWidth / 2f, 0f);
            context.text(mc.font, line, 0, 0, (textAlpha << 24) | 0xd8d2c6, false); // pale, no shadow
            matrices.popMatrix();
        }
    }
}
