package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.client.render.CosmicMesh;
import com.zalmevia.cosmichorror.util.Sky;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/**
 * The titan in the sky: a tall textured curtain hung far from the camera in
 * the overworld, split into horizontal bands whose vertices sway with a
 * travelling sine wave, plus a slow breathing of its width. It faces the
 * bearing toward the anomaly site's anchor, fades in with high awareness and
 * dims in daylight.
 */
public final class SkyTitan {

    /**
     * The texture is looked up under the korkumodu namespace, not cosmichorror.
     */
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("korkumodu", "textures/environment/titan.png");

    /** Awareness fraction where the titan starts to show. */
    private static final float THRESHOLD = 0.90f;
    /** Alpha at the threshold and at full awareness. */
    private static final float ALPHA_MIN = 0.34f;
    private static final float ALPHA_MAX = 0.92f;
    /** How much of the curtain full daylight takes away. */
    private static final float DAYLIGHT_HAZE = 0.58f;
    /** Fade-in per tick; fading out runs four times faster. */
    private static final float FADE_PER_TICK = 0.0035f;

    /** Blocks from the camera to the curtain. */
    private static final float DISTANCE = 420f;
    /** Half the curtain's width in blocks, before breathing. */
    private static final float HALF_WIDTH = 138f;
    /** Bottom and top of the curtain, relative to the camera. */
    private static final float BASE_Y = -46f;
    private static final float TOP_Y = 230f;

    /** Fallback bearing when no anchor site is known. */
    private static final float FALLBACK_BEARING = 214f;
    /** Vertical subdivisions of the curtain (the wave's resolution). */
    private static final int BANDS = 22;
    /** Wave motion: speed, top-to-bottom layer offset, travel height (blocks). */
    private static final float WAVE_SPEED = 0.021f;
    private static final float WAVE_LENGTH = 3.4f;
    private static final float WAVE_AMPLITUDE = 9.5f;
    /** Width breath: synced to nothing, just slow. */
    private static final float BREATH_SPEED = 0.0125f;
    private static final float BREATH_DEPTH = 0.022f;
    /** Distance from the origin at which the site's direction is anchored. */
    private static final double ANCHOR_DISTANCE = 6000.0;
    /** Largest bearing change per tick, in degrees. */
    private static final float MAX_TURN_PER_TICK = 0.055f;

    /**
     * Current fade gate, from 0 up to ALPHA_MAX; only tick() and forget() change it.
     */
    private static float shown;

    private SkyTitan() {}

    /** Draws the curtain in the overworld, faded by the awareness gate and daylight. */
    public static void render(PoseStack matrices, ClientLevel world, float tickDelta) {
        if (world == null || world.dimension() != Level.OVERWORLD) {
            return;
        }
        float alpha = shown * daylightFade(world, tickDelta);
        // Below this the curtain would be invisible, so the draw is skipped.
        if (alpha <= 0.004f) {
            return;
        }

        // The modulo keeps the float small enough for smooth motion; the wave phase jumps once at
        // each wrap.
        float time = (world.getGameTime() % 1_000_000L) + tickDelta;
        // Half-width breathes between about 135 and 141 blocks.
        float breath = 1f + BREATH_DEPTH * Mth.sin(time * BREATH_SPEED);
        float half = HALF_WIDTH * breath;

        double radYaw = Math.toRadians(bearingDegrees(Minecraft.getInstance()));
        // local frame: offset toward the bearing and the side vector across it
        float fwd = DISTANCE;
        // Bearing 0 points toward -Z and 90 toward +X; (sx, sz) is the perpendicular side vector.
        float dx = (float) Math.sin(radYaw) * fwd;
        float dz = -(float) Math.cos(radYaw) * fwd;
        float sx = (float) Math.cos(radYaw);
        float sz = (float) Math.sin(radYaw);

        Matrix4f m = matrices.last().pose();
        CosmicMesh.Batch buffer = CosmicMesh.texturedQuads("sky titan", TEXTURE);
        for (int band = 0; band < BANDS; band++) {
            // v = 0 is the top edge, so the texture is upright. The 276-block height splits into
            // 22 bands of about 12.5 blocks.
            float v0 = band / (float) BANDS;
            float v1 = (band + 1) / (float) BANDS;
            float y0 = Mth.lerp(v0, TOP_Y, BASE_Y);
            float y1 = Mth.lerp(v1, TOP_Y, BASE_Y);
            float s0 = sway(time, v0);
            float s1 = sway(time, v1);
            // top edge and bottom edge each carry their OWN wave phase, so
            // every band twists and leans on its own — a banner, not a panel
            corner(buffer, m, dx, dz, sx, sz, -half + s1, y1, 0f, v1, alpha);
            corner(buffer, m, dx, dz, sx, sz, half + s1, y1, 1f, v1, alpha);
            corner(buffer, m, dx, dz, sx, sz, half + s0, y0, 1f, v0, alpha);
            corner(buffer, m, dx, dz, sx, sz, -half + s0, y0, 0f, v0, alpha);
        }
        buffer.draw();
    }

    /** The sideways sway: a sine travelling down the curtain over time; the
     *  sin(πv) factor pins the top and bottom edges in place. */
    private static float sway(float time, float v) {
        // Sway peaks at 9.5 blocks mid-curtain and is 0 at v = 0 and v = 1.
        return Mth.sin(time * WAVE_SPEED + v * WAVE_LENGTH)
                * WAVE_AMPLITUDE * Mth.sin(v * Mth.PI);
    }

    private static void corner(CosmicMesh.Batch buffer, Matrix4f m, float dx, float dz,
            float sx, float sz, float horizontal, float y, float u, float v, float alpha) {
        buffer.vertex(m, dx + sx * horizontal, y, dz + sz * horizontal)
                .uv(u, v).color(1f, 1f, 1f, alpha);
    }

    /** The bearing actually drawn: the tick slews it toward the target so a
     *  re-anchoring turns the curtain instead of snapping it. The render
     *  reads it and the tick updates it. */
    private static float shownBearing = Float.NaN;

    private static float targetBearing(Minecraft mc) {
        BlockPos site = AnomalyClient.site();
        if (site != null && mc.player != null) {
            // the anchor is the site's direction from the origin, pushed out
            // to a fixed far distance
            double sx = site.getX() + 0.5;
            double sz = site.getZ() + 0.5;
            double len = Math.sqrt(sx * sx + sz * sz);
            // Sites on the four blocks around the origin are under 1 block from it and give no
            // direction.
            if (len < 1.0) {
                return Float.NaN;
            }
            // For example, a site centred at (300, 400) is 500 out and anchors at (3600, 4800).
            sx = sx / len * ANCHOR_DISTANCE;
            sz = sz / len * ANCHOR_DISTANCE;
            double dx = sx - mc.player.getX();
            double dz = sz - mc.player.getZ();
            // A player standing on the anchor has no direction to it.
            if (dx * dx + dz * dz < 1e-4) {
                return Float.NaN;
            }
            // atan2(dx, -dz) uses the same convention as the render: 0° is -Z, 90° is +X.
            return (float) Math.toDegrees(Math.atan2(dx, -dz));
        }
        return Float.NaN;
    }

    private static float bearingDegrees(Minecraft mc) {
        // Once the tick has set a bearing it always wins; the target is only read before that.
        if (!Float.isNaN(shownBearing)) {
            return shownBearing;
        }
        float wanted = targetBearing(mc);
        return Float.isNaN(wanted) ? FALLBACK_BEARING : wanted;
    }

    /** Tick driver: the gate fade and the bearing slew, per tick, so both are
     *  independent of the frame rate. */
    public static void tick() {
        float target = target();
        if (shown < target) {
            // Fading in from 0 to 0.34 takes about 97 ticks; fading out drops 0.014 per tick.
            shown = Math.min(target, shown + FADE_PER_TICK);
        } else if (shown > target) {
            shown = Math.max(target, shown - FADE_PER_TICK * 4f);
        }
        float wanted = targetBearing(Minecraft.getInstance());
        // With no site, the last bearing is kept.
        if (Float.isNaN(wanted)) {
            return;
        }
        if (Float.isNaN(shownBearing)) {
            // The first bearing snaps into place; only later changes slew.
            shownBearing = wanted;
            return;
        }
        // turn at a constant rate per tick rather than a fraction of the
        // remaining gap
        float delta = Mth.wrapDegrees(wanted - shownBearing);
        // 0.055° per tick is 1.1° per second at 20 ticks per second, so a 180° turn takes about
        // 3270 ticks.
        shownBearing = Mth.wrapDegrees(shownBearing
                + Mth.clamp(delta, -MAX_TURN_PER_TICK, MAX_TURN_PER_TICK));
    }

    /** Resets the fade and the bearing. */
    public static void forget() {
        // The next tick fades in from 0 and snaps to a fresh bearing.
        shown = 0f;
        shownBearing = Float.NaN;
    }

    private static float target() {
        int max = AwarenessClient.max();
        // Guards the division below when max is 0 or less.
        if (max <= 0 || !AwarenessClient.enabled()) {
            return 0f;
        }
        float fraction = AwarenessClient.level() / (float) max;
        if (fraction < THRESHOLD) {
            return 0f;
        }
        // E.g. a fraction of 0.95 gives t = 0.5 and alpha 0.63.
        float t = Mth.clamp((fraction - THRESHOLD) / (1f - THRESHOLD), 0f, 1f);
        return Mth.lerp(t, ALPHA_MIN, ALPHA_MAX);
    }

    /** Dims the curtain by daylight, leaving part of it visible even at noon. */
    private static float daylightFade(ClientLevel world, float tickDelta) {
        // Daylight is 1 while the cosine is at least 0.25 and 0 at -0.25 or below; at full
        // daylight 42% of the curtain remains.
        float daylight = Mth.clamp(
                Mth.cos(Sky.dayFraction(world) * Mth.TWO_PI) * 2f + 0.5f, 0f, 1f);
        return 1f - DAYLIGHT_HAZE * daylight;
    }
}
