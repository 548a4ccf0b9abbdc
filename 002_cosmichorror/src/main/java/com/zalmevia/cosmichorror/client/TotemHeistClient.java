package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.mixin.GameRendererAccessor;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Client side of the totem heist: plays the vanilla totem activation, cuts it
 * short and takes over drawing the totem, while a smoke-and-soul figure a few
 * blocks ahead reaches its arm toward the player and dark hands pull the
 * totem away on screen.
 */
public final class TotemHeistClient {

    /** Vanilla's totem item texture. */
    private static final Identifier TOTEM_TEX = Identifier.fromNamespaceAndPath(
            "minecraft", "textures/item/totem_of_undying.png");

    /** How long the vanilla activation plays before it is cut and taken over. */
    private static final long INTERRUPT_MS = 900L;

    /** Duration of the retract after the interrupt. */
    private static final long PULL_MS = 1_700L;
    /**
     * Whole heist length. The figure's density reaches zero at 4200 ms, so the last 300 ms only
     * hold the player in place.
     */
    private static final long TOTAL_MS = 4_500L;

    /**
     * All heist state is static. A new begin() resets the clock and the interrupt flag even if a
     * heist is already running.
     */
    private static boolean active = false;
    private static boolean interrupted = false;
    private static long startMs = 0L;

    /**
     * The totem as vanilla would have drawn it, captured the instant we cut
     * its animation, so the retract starts from that frame.
     */
    private static double frozenX, frozenY, frozenSize;

    /**
     * Used only for particle jitter and body sampling. It is unseeded, so every frame scatters
     * differently.
     */
    private static final Random RANDOM = new Random();

    /** The spawn point — where the thief is, on the ground. */
    private static double creX, creY, creZ;
    /** Unit heading from the figure toward the player: the way it faces. */
    private static double creFx, creFz;

    private TotemHeistClient() {}

    /** True while the heist is playing. */
    public static boolean isFrozen() {
        return active;
    }

    /**
     * Does nothing without a player and level, or when the heist is disabled in config.
     */
    public static void begin() {
        final Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (!CosmicHorrorConfig.get().totemHeist.enabled) return;

        startMs = System.currentTimeMillis();
        active = true;
        interrupted = false;

        // Figure spot: a random point 5–7 blocks out, ahead of the player so
        // they see it in their camera view.
        Vec3 look = mc.player.getLookAngle();
        double hx = look.x, hz = look.z;
        double hl = Math.sqrt(hx * hx + hz * hz);
        // Looking almost straight up or down leaves a near-zero horizontal length, and dividing by
        // it would give a huge or undefined heading.
        if (hl < 0.01) {
            // Player staring straight up/down — spawn toward a default heading.
            hx = 0.0;
            hz = 1.0;
            hl = 1.0;
        }
        hx /= hl;
        hz /= hl;
        // Distance is in [5, 7) blocks along the flattened look direction.
        double dist = 5.0 + mc.level.getRandom().nextDouble() * 2.0;
        creX = mc.player.getX() + hx * dist;
        creZ = mc.player.getZ() + hz * dist;
        // The figure faces back along the same line, toward the player.
        creFx = -hx;
        creFz = -hz;
        // The ground is the top motion-blocking, non-leaf block in that column. Under a roof or in
        // a cave, that can be above the player.
        creY = mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.floor(creX), Mth.floor(creZ));

        mc.player.playSound(SoundEvents.TOTEM_USE, 1.0f, 1.0f);

        // Totem particle burst at the player.
        for (int i = 0; i < 30; i++) {
            double vx = (mc.level.getRandom().nextDouble() - 0.5) * 0.4;
            double vy = mc.level.getRandom().nextDouble() * 0.3 + 0.1;
            double vz = (mc.level.getRandom().nextDouble() - 0.5) * 0.4;
            mc.level.addParticle(ParticleTypes.TOTEM_OF_UNDYING,
                    mc.player.getX(), mc.player.getY() + 1.0, mc.player.getZ(),
                    vx, vy, vz);
        }

        // Vanilla's own activation animation plays until our interrupt cuts it.
        mc.gameRenderer.displayItemActivation(new ItemStack(Items.TOTEM_OF_UNDYING));
    }

    /**
     * Recomputes vanilla's floating item position and size for the current
     * time left, so drawing continues from where vanilla stopped.
     */
    private static void captureVanillaTransform(Minecraft mc) {
        GameRendererAccessor acc = FloatingItemState.of(mc);
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();

        int timeLeft = acc.cosmichorror$getFloatingItemTimeLeft();
        float offsetX = acc.cosmichorror$getFloatingItemOffsetX();
        float offsetY = acc.cosmichorror$getFloatingItemOffsetY();
        // The floating item runs on a 40-tick countdown. The interrupt comes at 900 ms, about 18
        // ticks, so timeLeft is about 22 and progress is (40 - 22) / 40 = 0.45. That is why 0.45
        // is the fallback when the countdown has already ended.
        float progress = timeLeft > 0 ? (40 - timeLeft) / 40f : 0.45f;

        float p2 = progress * progress;
        float p3 = progress * p2;
        // These curve constants must match the floating item being replaced. If they differ, the
        // totem jumps at the takeover.
        float flight = 10.25f * p3 * p2 - 24.95f * p2 * p2 + 25.5f * p3 - 13.8f * p2 + 4.0f * progress;
        float angle = flight * (float) Math.PI;
        float offsetFactor = Math.abs(Mth.sin(angle * 2.0f));
        frozenX = sw / 2.0 + offsetX * (sw / 4.0) * offsetFactor;
        frozenY = sh / 2.0 + offsetY * (sh / 4.0) * offsetFactor;
        // Size never drops below 48, even when the sine goes negative.
        frozenSize = Math.max(48.0, 50.0 + 175.0 * Mth.sin(angle));
    }

    public static void clientTick(Minecraft mc) {
        if (!active) return;
        long elapsed = System.currentTimeMillis() - startMs;

        // This runs once. The transform must be captured before timeLeft is zeroed, or the capture
        // reads 0 and uses the fallback.
        if (!interrupted && elapsed >= INTERRUPT_MS) {
            interrupted = true;
            // Freeze the totem exactly where vanilla left it.
            captureVanillaTransform(mc);
            GameRendererAccessor acc = FloatingItemState.of(mc);
            acc.cosmichorror$setFloatingItemTimeLeft(0);
            acc.cosmichorror$setFloatingItem(null);
        }

        if (mc.player != null) {
            // Hold the player in place: no horizontal motion, upward motion
            // capped at zero.
            Vec3 v = mc.player.getDeltaMovement();
            // Applied every tick for the whole heist. Gravity still pulls the player down, but
            // jumps and walking are cancelled.
            mc.player.setDeltaMovement(0.0, Math.min(0.0, v.y), 0.0);
        }

        // Keep the figure spawning into the world; density swells in,
        // sustains and eases out.
        if (mc.level != null && mc.player != null) {
            spawnFigureFrame(mc, elapsed);
        }

        // Once this clears, isFrozen() turns false and render() stops drawing.
        if (elapsed >= TOTAL_MS) {
            active = false;
        }
    }

    /**
     * One frame of the thief as client particles: a smoke body, soul-fire
     * eyes and a reaching smoke arm with a totem particle at its tip.
     */
    private static void spawnFigureFrame(Minecraft mc, long elapsed) {
        ClientLevel world = mc.level;
        double density = figureDensity(elapsed);
        if (density <= 0.0) return;

        // At full density that is 45 body particles. There are never fewer than 4 while density is
        // above zero.
        int body = Math.max(4, (int) Math.round(45 * density));
        for (int i = 0; i < body; i++) {
            double[] p = sampleBody();
            // p[0] is sideways and p[2] is forward. (creFz, -creFx) is the heading turned 90°, so
            // the body stays turned toward the player.
            world.addParticle(ParticleTypes.LARGE_SMOKE, true, false,
                    creX + p[0] * creFz + p[2] * creFx, creY + p[1], creZ - p[0] * creFx + p[2] * creFz, 0.0, 0.0, 0.0);
        }

        // Soul-fire eyes.
        world.addParticle(ParticleTypes.SOUL_FIRE_FLAME, true, false,
                creX - 0.09 * creFz + 0.19 * creFx, creY + 2.3, creZ + 0.09 * creFx + 0.19 * creFz, 0.0, 0.0, 0.0);
        world.addParticle(ParticleTypes.SOUL_FIRE_FLAME, true, false,
                creX + 0.09 * creFz + 0.19 * creFx, creY + 2.3, creZ - 0.09 * creFx + 0.19 * creFz, 0.0, 0.0, 0.0);

        double[] tip = armTip(mc, elapsed);
        double sx = creX, sy = creY + 1.9, sz = creZ;
        // A minimum of 6 keeps arm - 1 at 5 or more, so the division below never hits zero.
        int arm = Math.max(6, (int) Math.round(30 * density));
        for (int i = 0; i < arm; i++) {
            double s = (double) i / (arm - 1);
            double x = lerp(sx, tip[0], s) + (RANDOM.nextDouble() - 0.5) * 0.08;
            // The arm sags by up to 0.18 blocks at its midpoint, s = 0.5, and is straight at both
            // ends.
            double y = lerp(sy, tip[1], s) - Math.sin(s * Math.PI) * 0.18
                    + (RANDOM.nextDouble() - 0.5) * 0.08;
            double z = lerp(sz, tip[2], s) + (RANDOM.nextDouble() - 0.5) * 0.08;
            world.addParticle(ParticleTypes.LARGE_SMOKE, true, false, x, y, z, 0.0, 0.0, 0.0);
        }
        world.addParticle(ParticleTypes.TOTEM_OF_UNDYING, true, false,
                tip[0], tip[1], tip[2], 0.0, 0.0, 0.0);
    }

    /**
     * Density ramps from 0 to 1 over the first 700 ms and holds until 3200 ms. It then falls to 0
     * at 4200 ms. For example, elapsed 3700 gives out = 0.5 and density 0.5.
     */
    private static double figureDensity(long elapsed) {
        double in = clamp01(elapsed / 700.0);
        double out = clamp01((elapsed - (PULL_MS + 1_500L)) / 1_000.0);
        return Math.min(in, 1.0 - out);
    }

    /** Random point within the figure's legs, torso or head. */
    private static double[] sampleBody() {
        double sel = RANDOM.nextDouble();
        double x;
        double y;
        double z;
        if (sel < 0.25) {
            // Short legs.
            double leg = RANDOM.nextBoolean() ? -0.12 : 0.12;
            x = leg + (RANDOM.nextDouble() - 0.5) * 0.12;
            y = RANDOM.nextDouble();
            z = (RANDOM.nextDouble() - 0.5) * 0.24;
        } else if (sel < 0.75) {
            // Long robe torso.
            x = (RANDOM.nextDouble() - 0.5) * 0.60;
            y = 1.0 + RANDOM.nextDouble();
            z = (RANDOM.nextDouble() - 0.5) * 0.30;
        } else {
            // Head.
            x = (RANDOM.nextDouble() - 0.5) * 0.40;
            y = 2.0 + RANDOM.nextDouble() * 0.55;
            z = (RANDOM.nextDouble() - 0.5) * 0.40;
        }
        return new double[] { x, y, z };
    }

    /**
     * Where the arm's grip is right now, in world space: it reaches out to a
     * point in front of the player's eyes, then retracts back to the figure.
     */
    private static double[] armTip(Minecraft mc, long elapsed) {
        // The grip target is 1.5 blocks ahead of the eyes. It is recomputed every tick, so it
        // follows where the player looks.
        Vec3 eye = mc.player.getEyePosition();
        Vec3 look = mc.player.getLookAngle();
        double fx = eye.x + look.x * 1.5;
        double fy = eye.y + look.y * 1.5;
        double fz = eye.z + look.z * 1.5;
        double sx = creX, sy = creY + 1.9, sz = creZ;
        // The reach ends exactly at the interrupt, where the screen totem takes over. After that
        // it retracts over PULL_MS and stays at the figure's shoulder.
        if (elapsed < INTERRUPT_MS) {
            double e = ease(clamp01(elapsed / (double) INTERRUPT_MS));
            return new double[] { lerp(sx, fx, e), lerp(sy, fy, e), lerp(sz, fz, e) };
        }
        double p = ease(clamp01((elapsed - INTERRUPT_MS) / (double) PULL_MS));
        return new double[] { lerp(fx, sx, p), lerp(fy, sy, p), lerp(fz, sz, p) };
    }

    public static void render(GuiGraphicsExtractor ctx, float tickDelta) {
        if (!active || !interrupted) return;
        // Time is measured from the interrupt, so the on-screen totem starts at the frozen frame.
        long local = System.currentTimeMillis() - startMs - INTERRUPT_MS;
        if (local < 0L) return;

        Minecraft mc = Minecraft.getInstance();
        double sw = mc.getWindow().getGuiScaledWidth();
        double sh = mc.getWindow().getGuiScaledHeight();

        // Retract: the totem moves from the frozen vanilla position toward
        // the screen center and shrinks, easing the whole way.
        double pull = ease(clamp01(local / (double) PULL_MS));
        // Toward the end the hands and totem fade out instead of vanishing mid-frame.
        double fade = clamp01((local - (PULL_MS - 200L)) / 700.0);

        double x = lerp(frozenX, sw / 2.0, pull);
        double y = lerp(frozenY, sh * 0.52, pull);
        // The totem shrinks to 18% of its frozen size at the end of the pull, for example 48 to
        // about 8.6.
        double size = frozenSize * (1.0 - 0.82 * pull);
        // Fade starts 1500 ms after the interrupt, and alpha reaches 0 at 2200 ms (3100 ms
        // overall). The hands are gone while the figure still lingers.
        double alpha = 1.0 - fade;
        // Nothing is drawn once the totem is under 2 pixels or fully faded.
        if (size < 2.0 || alpha <= 0.0) return;

        drawHands(ctx, x, y, size, alpha);
        drawTotem(ctx, x, y, size, alpha);
    }

    private static void drawTotem(GuiGraphicsExtractor ctx, double cx, double cy,
                                  double size, double alpha) {
        int s = (int) Math.round(size);
        int ix = (int) Math.round(cx - size / 2.0);
        int iy = (int) Math.round(cy - size / 2.0);
        // Alpha goes into the top byte of a white tint, so 0.5 becomes 128 (0x80FFFFFF).
        int tint = (Math.round((float) clamp01(alpha) * 255.0f) << 24) | 0x00FFFFFF;
        ctx.blit(RenderPipelines.GUI_TEXTURED, TOTEM_TEX,
                ix, iy, 0.0f, 0.0f, s, s, 16, 16, 16, 16, tint);
    }

    /** A pair of mirrored dark hands gripping the totem from below on either side. */
    private static void drawHands(GuiGraphicsExtractor ctx, double cx, double cy,
                                  double size, double alpha) {
        // The hands peak at alpha 235, so they stay slightly see-through even at full strength.
        int a = clampByte((int) (alpha * 235.0));
        int color = (a << 24) | 0x070510;
        drawHand(ctx, cx - size * 0.58, cy + size * 0.62,
                cx - size * 0.08, cy, size, color, 1);
        drawHand(ctx, cx + size * 0.58, cy + size * 0.62,
                cx + size * 0.08, cy, size, color, -1);
    }

    /**
     * One hand: a square palm blob, plus four fingers drawn as blobs along a
     * curling path toward the grip point, thinning toward the tips.
     * {@code dir} mirrors left/right.
     */
    private static void drawHand(GuiGraphicsExtractor ctx, double palmX, double palmY,
                                 double gripX, double gripY, double size, int color, int dir) {
        double pr = size * 0.20;
        fillBlob(ctx, palmX, palmY, pr, color);
        double baseAngle = Math.atan2(gripY - palmY, gripX - palmX);
        double fingerLen = size * 0.60;
        for (int fdx = 0; fdx < 4; fdx++) {
            // Fingers fan from -0.24 to +0.24 radians around the palm-to-grip line. dir flips the
            // fan for the mirrored hand.
            double spread = (fdx - 1.5) * 0.16 * dir;
            int seg = 8;
            for (int s = 1; s <= seg; s++) {
                double t = (double) s / seg;
                // Curl grows with the square of t, reaching 0.6 radians at the fingertip.
                double curl = t * t * 0.6 * dir;
                double ang = baseAngle + spread + curl;
                double r = fingerLen * t;
                double x = palmX + Math.cos(ang) * r;
                double y = palmY + Math.sin(ang) * r;
                fillBlob(ctx, x, y, lerp(size * 0.06, size * 0.028, t), color);
            }
        }
    }

    /** A square pixel blob centered on the point. */
    private static void fillBlob(GuiGraphicsExtractor ctx, double x, double y,
                                 double halfW, int color) {
        // The half-width is at least 1, so even the thinnest fingertip draws a 2x2 square.
        int hw = Math.max(1, (int) Math.round(halfW));
        int ix = (int) Math.round(x);
        int iy = (int) Math.round(y);
        ctx.fill(ix - hw, iy - hw, ix + hw, iy + hw, color);
    }

    /**
     * Smoothstep: 0 → 0, 0.25 → 0.156, 0.5 → 0.5, 1 → 1. Its slope is zero at both ends.
     */
    private static double ease(double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    private static double clamp01(double v) {
        return v < 0.0 ? 0.0 : v > 1.0 ? 1.0 : v;
    }

    private static int clampByte(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }
}
