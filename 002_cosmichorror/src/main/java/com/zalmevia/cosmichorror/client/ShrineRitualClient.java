package com.zalmevia.cosmichorror.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * Client-side timeline of the shrine ritual. Turns the ticks since the ritual started into the
 * scalars other effects read, and owns the screen-fill overlay for the detonation.
 * <p>
 * Timeline (ticks): convergence from 40 to about 200 (staggered per caller), the rise from 200 to
 * 250, the detonation at 250, and the detonation flash fading out until 330. Once detonated, the
 * ritual stays burned.
 */
public final class ShrineRitualClient {
    private static final int CONVERGE_START = 40;
    private static final int CONVERGE_END = 200;
    private static final int DETONATE = 250;
    private static final int TOTAL = 330;

    /** -1 when idle; ticks since the ritual began otherwise */
    private static int elapsed = -1;

    /** the yaw the ritual was started with */
    private static float yaw = 0f;

    /** whether the ritual has detonated */
    private static boolean burned;

    public static float yaw() {
        return yaw;
    }

    private ShrineRitualClient() {
    }

    public static void start(boolean already, float ritualYaw) {
        yaw = ritualYaw;
        if (already) {
            // already detonated: skip straight to the burned state
            elapsed = -1;
            burned = true;
            return;
        }
        elapsed = 0;
        burned = false;
    }

    public static void tick() {
        if (elapsed < 0) {
            return;
        }
        elapsed++;
        if (elapsed >= DETONATE) {
            burned = true;
        }
        if (elapsed >= TOTAL) {
            elapsed = -1;
        }
    }

    /** drop all ritual state */
    public static void forget() {
        elapsed = -1;
        burned = false;
    }

    /** ticks since the ritual began, including the partial tick */
    private static float now(float tickDelta) {
        return elapsed + tickDelta;
    }

    // 0..1 smootherstep; the stagger shifts the window so callers converge at different times
    public static float convergence(float tickDelta, float stagger) {
        if (elapsed < 0) {
            return burned ? 1f : 0f;
        }
        float span = CONVERGE_END - CONVERGE_START;
        float start = CONVERGE_START + span * 0.3f * stagger;
        float end = CONVERGE_END - span * 0.06f * (1f - stagger);
        float t = Mth.clamp((now(tickDelta) - start) / (end - start), 0f, 1f);
        return t * t * t * (t * (t * 6f - 15f) + 10f);
    }

    // 0..1 between the end of convergence and the detonation
    public static float rise(float tickDelta) {
        if (elapsed < 0) {
            return burned ? 1f : 0f;
        }
        float t = Mth.clamp((now(tickDelta) - CONVERGE_END) / (DETONATE - CONVERGE_END), 0f, 1f);
        return t * t * t * (t * (t * 6f - 15f) + 10f) * t;
    }

    public static boolean detonated(float tickDelta) {
        return elapsed < 0 ? burned : now(tickDelta) >= DETONATE;
    }

    /**
     * The shatter window, 0..1 from the detonation to the end of the sequence, -1 otherwise.
     */
    public static float shatter(float tickDelta) {
        if (elapsed < 0) {
            return -1f;
        }
        float since = now(tickDelta) - DETONATE;
        if (since < 0f) {
            return -1f;
        }
        float life = since / 80f;
        return life >= 1f ? -1f : life;
    }

    public static float redness(float tickDelta) {
        if (elapsed < 0) {
            return burned ? 1f : 0f;
        }
        // reddens over the first 40 ticks after the detonation
        return Mth.clamp((now(tickDelta) - DETONATE) / 40f, 0f, 1f);
    }

    /** the detonation flash (250..330, non-linear: white, then gold, then a deep red, fading out) */
    public static void render(GuiGraphicsExtractor context, float tickDelta) {
        if (elapsed < 0) {
            return;
        }
        float since = now(tickDelta) - DETONATE;
        if (since < 0f) {
            return;
        }
        float life = Mth.clamp(since / (TOTAL - DETONATE), 0f, 1f);
        float r;
        float g;
        float b;
        if (life < 0.12f) {
            float k = life / 0.12f;
            r = 1f;
            g = 1f;
            b = Mth.lerp(k, 1f, 0.45f); // white to a pale yellow
        } else if (life < 0.38f) {
            float k = (life - 0.12f) / 0.26f;
            r = 1f;
            g = Mth.lerp(k, 1f, 0.66f); // down to gold
            b = Mth.lerp(k, 0.45f, 0.12f);
        } else if (life < 0.66f) {
            float k = (life - 0.38f) / 0.28f;
            r = 1f;
            g = Mth.lerp(k, 0.66f, 0.30f); // gold to orange
            b = Mth.lerp(k, 0.12f, 0.04f);
        } else {
            float k = (life - 0.66f) / 0.34f;
            r = Mth.lerp(k, 1f, 0.55f); // a deep red
            g = Mth.lerp(k, 0.30f, 0.04f);
            b = 0.04f;
        }
        float alpha = (1f - life) * (1f - life) * 0.92f;
        if (alpha <= 0.004f) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        int argb = Math.round(alpha * 255f) << 24
                | Math.round(r * 255f) << 16
                | Math.round(g * 255f) << 8
                | Math.round(b * 255f);
        context.fill(0, 0, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(), argb);
    }
}
