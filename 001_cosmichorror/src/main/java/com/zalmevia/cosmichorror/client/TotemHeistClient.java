package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.mixin.GameRendererAccessor;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_638;

/**
 * Client half of the totem heist. While active the player is rooted and the vanilla
 * floating-totem animation plays; a particle figure appears in front of the player and
 * reaches out with its arm. At the interrupt the vanilla animation is cut off and the
 * totem is drawn in 2D instead, pulled toward the screen centre between two dark hands
 * while it shrinks and fades.
 */
public final class TotemHeistClient {

    private static final class_2960 TOTEM_TEX =
            new class_2960("minecraft", "textures/item/totem_of_undying.png");

    /**
     * Timeline from begin, in ms: the vanilla animation runs until 900. The pull runs from 900 to
     * 2600, and the totem fades from 2400 to 3100. The figure fades out from 3200 to 4200, and the
     * heist ends at 4500.
     */
    private static final long INTERRUPT_MS = 900;   // vanilla animation is cut off
    private static final long PULL_MS = 1700;       // duration of the pull toward the centre
    private static final long TOTAL_MS = 4500;      // end of the heist

    private static final Random RANDOM = new Random();

    private static boolean active = false;
    private static boolean interrupted = false;
    private static long startMs = 0;

    // Vanilla-derived floating totem snapshot (draw pixels), captured at interrupt.
    private static double frozenX, frozenY, frozenSize;
    // World position of the particle figure, on the surface in front of the player.
    private static double creX, creY, creZ;

    private TotemHeistClient() {
    }

    /** True while the heist is running. */
    public static boolean isFrozen() {
        // This is true for the whole 4500 ms, not just until the interrupt.
        return active;
    }

    public static void begin() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        if (!CosmicHorrorConfig.get().totemHeist.enabled) return;

        // Calling begin while a heist is running restarts the timeline and moves the figure.
        startMs = System.currentTimeMillis();
        active = true;
        interrupted = false;

        // Place the figure 5-7 blocks ahead along the horizontal look direction.
        class_243 look = mc.field_1724.method_5720();
        double hx = look.field_1352;
        double hz = look.field_1350;
        // When the player looks nearly straight up or down, hl is close to zero. A fixed +z
        // direction avoids dividing by it.
        double hl = Math.sqrt(hx * hx + hz * hz);
        if (hl < 0.01) {
            hx = 0.0;
            hz = 1.0;
            hl = 1.0;
        }
        hx /= hl;
        hz /= hl;
        // This gives a distance in the range [5, 7).
        double dist = 5.0 + mc.field_1687.field_9229.method_43058() * 2.0;
        creX = mc.field_1724.method_23317() + hx * dist;
        creZ = mc.field_1724.method_23321() + hz * dist;
        // The figure stands on the surface height of the floored column it lands in.
        creY = mc.field_1687.method_8624(class_2902.class_2903.field_13203,
                class_3532.method_15357(creX), class_3532.method_15357(creZ));

        mc.field_1724.method_5783(net.minecraft.class_3417.field_14931, 1.0f, 1.0f);

        // A burst of particles around the player.
        for (int i = 0; i < 30; i++) {
            double vx = (mc.field_1687.field_9229.method_43058() - 0.5) * 0.4;
            double vy = mc.field_1687.field_9229.method_43058() * 0.3 + 0.1;
            double vz = (mc.field_1687.field_9229.method_43058() - 0.5) * 0.4;
            // Each of the 30 particles gets a horizontal speed within ±0.2 and an upward speed
            // between 0.1 and 0.4.
            mc.field_1687.method_8406(class_2398.field_11220,
                    mc.field_1724.method_23317(), mc.field_1724.method_23318() + 1.0,
                    mc.field_1724.method_23321(), vx, vy, vz);
        }

        // Start the vanilla floating totem animation.
        mc.field_1773.method_3189(new class_1799(class_1802.field_8288));
    }

    public static void clientTick(net.minecraft.class_310 mc) {
        if (!active) return;
        long elapsed = System.currentTimeMillis() - startMs;

        // Before interrupt the vanilla totem renders naturally on screen.
        if (!interrupted && elapsed >= INTERRUPT_MS) {
            interrupted = true;
            // Capture the vanilla totem's transform first, then clear the floating item
            // so vanilla stops drawing it.
            captureVanillaTransform(mc);
            GameRendererAccessor acc = (GameRendererAccessor) mc.field_1773;
            acc.cosmichorror$setFloatingItemTimeLeft(0);
            acc.cosmichorror$setFloatingItem(null);
        }

        // Root the player: zero horizontal velocity and any upward motion.
        if (mc.field_1724 != null) {
            class_243 v = mc.field_1724.method_18798();
            // Downward velocity is kept, so a rooted player still falls. This runs once per client
            // tick, not once per frame.
            mc.field_1724.method_18800(0, Math.min(0, v.field_1351), 0);
        }

        if (mc.field_1687 != null && mc.field_1724 != null) {
            // Example densities: 0.5 at 350 ms, 1.0 from 700 to 3200 ms, 0.5 at 3700 ms, and 0
            // from 4200 ms onward.
            double density = figureDensity(elapsed);
            if (density > 0.0) spawnFigure(mc, density, elapsed);
        }

        // active is cleared only here, so ticking and 2D rendering stop together once TOTAL_MS has
        // passed.
        if (elapsed >= TOTAL_MS) active = false;
    }

    // ---- the particle figure -----------------------------------------------

    private static double clamp01(double v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    /** Figure presence: fades in over 0.7s, fades out from 3.2s over 1s. */
    private static double figureDensity(long elapsed) {
        double in = clamp01(elapsed / 700.0);
        double out = clamp01((elapsed - 3200L) / 1000.0);
        return Math.min(in, 1.0 - out);
    }

    private static void spawnFigure(net.minecraft.class_310 mc, double density, long elapsed) {
        net.minecraft.class_638 w = mc.field_1687;

        // Body built from particles around the figure's position.
        int body = Math.max(4, (int) Math.round(45 * density));
        for (int i = 0; i < body; i++) {
            double[] p = sampleBody();
            w.method_8466(class_2398.field_11237, true, creX + p[0], creY + p[1], creZ + p[2], 0, 0, 0);
        }

        // Two eyes near the top of the head.
        w.method_8466(class_2398.field_22246, true, creX - 0.09, creY + 2.3, creZ + 0.19, 0, 0, 0);
        w.method_8466(class_2398.field_22246, true, creX + 0.09, creY + 2.3, creZ + 0.19, 0, 0, 0);

        // Arm from the figure's shoulder to the tip, with a little sag and jitter.
        double[] tip = armTip(mc, elapsed);
        double sx = creX, sy = creY + 1.9, sz = creZ;
        // At least 6 arm points keep arm - 1 above zero, so s runs from 0 to exactly 1.
        int arm = Math.max(6, (int) Math.round(30 * density));
        for (int i = 0; i < arm; i++) {
            double s = (double) i / (arm - 1);
            double x = lerp(sx, tip[0], s) + (RANDOM.nextDouble() - 0.5) * 0.08;
            // The sag is deepest at the middle of the arm (0.18 blocks at s = 0.5) and zero at the
            // shoulder and tip.
            double y = lerp(sy, tip[1], s) - Math.sin(s * Math.PI) * 0.18 + (RANDOM.nextDouble() - 0.5) * 0.08;
            double z = lerp(sz, tip[2], s) + (RANDOM.nextDouble() - 0.5) * 0.08;
            w.method_8466(class_2398.field_11237, true, x, y, z, 0, 0, 0);
        }
        w.method_8466(class_2398.field_11220, true, tip[0], tip[1], tip[2], 0, 0, 0);
    }

    /** Random point inside the figure: legs, torso or head. Returns {x,y,z} offsets in blocks. */
    private static double[] sampleBody() {
        double sel = RANDOM.nextDouble();
        double x, y, z;
        // The split is 25% legs, 50% torso and 25% head.
        if (sel < 0.25) { // legs
            double leg = RANDOM.nextBoolean() ? -0.12 : 0.12;
            x = leg + (RANDOM.nextDouble() - 0.5) * 0.12;
            y = RANDOM.nextDouble();
            z = (RANDOM.nextDouble() - 0.5) * 0.24;
        } else if (sel < 0.75) { // torso
            x = (RANDOM.nextDouble() - 0.5) * 0.6;
            y = 1.0 + RANDOM.nextDouble();
            z = (RANDOM.nextDouble() - 0.5) * 0.3;
        } else { // head
            x = (RANDOM.nextDouble() - 0.5) * 0.4;
            y = 2.0 + RANDOM.nextDouble() * 0.55;
            z = (RANDOM.nextDouble() - 0.5) * 0.4;
        }
        return new double[]{x, y, z};
    }

    /**
     * World position of the arm tip. Before the interrupt it reaches from the figure's
     * shoulder to a point 1.5 blocks in front of the player's eyes; afterwards it pulls back.
     */
    private static double[] armTip(net.minecraft.class_310 mc, long elapsed) {
        // The tip follows the player's current eye position and look direction every tick, so the
        // reach tracks head movement.
        class_243 eye = mc.field_1724.method_33571();
        class_243 look = mc.field_1724.method_5720();
        double fx = eye.field_1352 + look.field_1352 * 1.5;
        double fy = eye.field_1351 + look.field_1351 * 1.5;
        double fz = eye.field_1350 + look.field_1350 * 1.5;
        double sx = creX, sy = creY + 1.9, sz = creZ;
        if (elapsed < INTERRUPT_MS) {
            double q = ease(clamp01(elapsed / (double) INTERRUPT_MS));  // arm reaches toward the player
            return new double[]{ lerp(sx, fx, q), lerp(sy, fy, q), lerp(sz, fz, q) };
        }
        double q = ease(clamp01((elapsed - INTERRUPT_MS) / (double) PULL_MS));  // arm pulls back to the figure
        return new double[]{ lerp(fx, sx, q), lerp(fy, sy, q), lerp(fz, sz, q) };
    }

    // ---- vanilla capture ---------------------------------------------------

    /**
     * Snapshot the on-screen position and size of the vanilla floating totem from its
     * remaining time, using the vanilla floating-item animation curve. Called once,
     * before the floating item is cleared.
     */
    private static void captureVanillaTransform(net.minecraft.class_310 mc) {
        GameRendererAccessor acc = (GameRendererAccessor) mc.field_1773;
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        int timeLeft = acc.cosmichorror$getFloatingItemTimeLeft();
        float offsetX = acc.cosmichorror$getFloatingItemOffsetX();
        float offsetY = acc.cosmichorror$getFloatingItemOffsetY();

        // timeLeft counts down from 40. For example, 22 gives progress (40 - 22) / 40 = 0.45, and
        // 0.45 is also the fallback when timeLeft is already 0.
        float progress = timeLeft > 0 ? ((40 - timeLeft) / 40.0f) : 0.45F;
        float progressSq = progress * progress;
        float progressCube = progress * progressSq;
        float swing = 10.25F * progressCube * progressSq - 24.95F * progressSq * progressSq
                + 25.5F * progressCube - 13.8F * progressSq + 4.0F * progress;
        float angle = swing * ((float) Math.PI);
        float off = class_3532.method_15379(class_3532.method_15374(angle * 2.0F));
        // When off is 0 the totem sits at screen centre. Otherwise it is displaced by offsetX
        // quarter-widths and offsetY quarter-heights, scaled by off.
        frozenX = sw / 2.0 + offsetX * (sw / 4.0) * off;
        frozenY = sh / 2.0 + offsetY * (sh / 4.0) * off;
        // The captured size never falls below 48 pixels.
        frozenSize = Math.max(48.0, 50.0 + 175.0 * class_3532.method_15374(angle));
    }

    // ---- 2D rendering ------------------------------------------------------

    public static void render(net.minecraft.class_332 ctx, float tickDelta) {
        if (!active || !interrupted) return; // vanilla totem handles the phase before the interrupt
        // Timing uses the wall clock on every frame, so the animation speed does not depend on
        // frame rate.
        long local = System.currentTimeMillis() - startMs - INTERRUPT_MS;
        if (local < 0) return;

        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        double sw = mc.method_22683().method_4486();
        double sh = mc.method_22683().method_4502();

        // Pull the totem toward the screen centre while shrinking, then fade it out.
        double pull = ease(clamp01(local / (double) PULL_MS));
        // The fade runs from local 1500 to 2200 ms, overlapping the end of the 1700 ms pull.
        double fade = clamp01((local - 1500) / 700.0);
        double x = lerp(frozenX, sw / 2, pull);
        double y = lerp(frozenY, sh * 0.52, pull);
        // At full pull the size is 18% of the captured size; for example, 100 becomes 18.
        double size = frozenSize * (1.0 - 0.82 * pull);
        double alpha = 1.0 - fade;
        // Once the fade completes, nothing is drawn until the heist ends at TOTAL_MS.
        if (size < 2 || alpha <= 0) return;

        // The hands are drawn first, so the totem covers them.
        drawHands(ctx, x, y, size, alpha);
        drawTotem(ctx, x, y, size, alpha);
    }

    /** The vanilla Totem of Undying item icon. */
    private static void drawTotem(net.minecraft.class_332 ctx, double cx, double cy, double size, double alpha) {
        int s = (int) Math.round(size);
        int ix = (int) Math.round(cx - size / 2.0);
        int iy = (int) Math.round(cy - size / 2.0);
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1F, 1F, 1F, (float) clamp01(alpha));
        ctx.method_25293(TOTEM_TEX, ix, iy, s, s, 0.0F, 0.0F, 16, 16, 16, 16);
        // The shader colour is reset so later HUD drawing is not faded.
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
    }

    /** Two dark hands: a palm below each side of the totem, fingers reaching toward it. */
    private static void drawHands(net.minecraft.class_332 ctx, double cx, double cy, double size, double alpha) {
        // The hands never exceed alpha 235, so they stay slightly translucent. For example, alpha
        // 0.5 gives 117.
        int a = clampByte((int) (alpha * 235));
        // This is ARGB: alpha in the top byte over a fixed dark RGB.
        int color = (a << 24) | 0x070510;
        // Left hand grips the totem's left side; right mirrors it.
        drawHand(ctx, cx - size * 0.58, cy + size * 0.62, cx - size * 0.08, cy, size, color, 1);
        drawHand(ctx, cx + size * 0.58, cy + size * 0.62, cx + size * 0.08, cy, size, color, -1);
    }

    /** dir: +1 for the left hand, -1 for the right; mirrors finger spread and curl. */
    private static void drawHand(net.minecraft.class_332 ctx, double palmX, double palmY,
                                 double gripX, double gripY, double size, int color, int dir) {
        double pr = size * 0.20;
        fillBlob(ctx, palmX, palmY, pr, color);
        double baseAngle = Math.atan2(gripY - palmY, gripX - palmX);
        double fingerLen = size * 0.60;
        for (int f = 0; f < 4; f++) {
            // The four fingers spread at -0.24, -0.08, 0.08 and 0.24 radians, multiplied by dir.
            double spread = (f - 1.5) * 0.16 * dir;
            int seg = 8;
            for (int i = 1; i <= seg; i++) {
                double t = (double) i / seg;
                // The curl grows with t² and reaches 0.6 radians at the fingertip.
                double curl = t * t * 0.6 * dir;
                double ang = baseAngle + spread + curl;
                double r = fingerLen * t;
                double x = palmX + Math.cos(ang) * r;
                double y = palmY + Math.sin(ang) * r;
                // Finger thickness tapers from 6% of size at the base to 2.8% at the tip.
                fillBlob(ctx, x, y, lerp(size * 0.06, size * 0.028, t), color);
            }
        }
    }

    private static void fillBlob(net.minecraft.class_332 ctx, double x, double y, double halfW, int color) {
        // A half-width of at least 1 pixel keeps small blobs visible as 2×2 squares.
        int hw = Math.max(1, (int) Math.round(halfW));
        int ix = (int) Math.round(x), iy = (int) Math.round(y);
        ctx.method_25294(ix - hw, iy - hw, ix + hw, iy + hw, color);
    }

    /**
     * Smoothstep: maps 0, 0.5 and 1 to themselves, with zero slope at both ends. Callers clamp t
     * to 0..1 first.
     */
    private static double ease(double t) { return t * t * (3 - 2 * t); }
    private static int clampByte(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }
    private static double lerp(double a, double b, double t) { return a + (b - a) * t; }
}
