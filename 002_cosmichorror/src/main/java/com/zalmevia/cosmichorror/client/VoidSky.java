package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.client.render.CosmicMesh;
import com.zalmevia.cosmichorror.client.render.CosmicPipelines;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The sky backdrop made of actual 3D objects: voxel spheres (a banded gas
 * giant, a self-lit star, a ringed worldlet, a shattered and a pierced
 * body and a dark lens), orbiting belts of cubes and a starfield, plus the
 * shards and wreckage of the ritual's detonation.
 */
public final class VoidSky {

    /**
     * yaw and pitch are in degrees on the sky. speed is in turns per tick, so drift = time * speed
     * * 360 degrees; 0.00021 is one turn per about 4760 ticks.
     */
    private record Body(float yaw, float pitch, float radius, float speed,
                        float r, float g, float b, Kind kind,
                        float isoYaw, float isoPitch) {
    }

    private enum Kind { GAS_GIANT, STAR, RINGED, SHATTERED, PIERCED, LENS }

    /** All drawn from the palette; colours dark enough to stay in the world. */
    private static final Body[] BODIES = {
            new Body(205f, 12f, 78f, 0.00021f, 0.34f, 0.30f, 0.52f, Kind.GAS_GIANT, -30f, 25f),
            new Body(118f, 41f, 26f, 0.00047f, 0.72f, 0.82f, 0.96f, Kind.STAR, -25f, 40f),
            new Body(292f, 27f, 44f, 0.00033f, 0.24f, 0.26f, 0.34f, Kind.RINGED, -45f, 35.264f),
            new Body(61f, 55f, 30f, 0.00068f, 0.18f, 0.16f, 0.22f, Kind.SHATTERED, -38f, 48f),
            new Body(340f, 8f, 17f, 0.00092f, 0.30f, 0.35f, 0.44f, Kind.PIERCED, -55f, 20f),
            new Body(158f, 63f, 34f, 0.00015f, 0.04f, 0.03f, 0.07f, Kind.LENS, -62f, 30f)
    };

    /** Light direction used to shade the voxels. */
    private static final float LIGHT_X = 0.62f;
    /**
     * Together with LIGHT_X and LIGHT_Z, the squares sum to 1.0005, so the light vector is close
     * to unit length. Dot products with unit normals therefore stay within about [-1, 1].
     */
    private static final float LIGHT_Y = 0.44f;
    private static final float LIGHT_Z = 0.65f;

    private VoidSky() {
    }

    private static final int VOXEL_RADIUS = 5;

    private record Voxel(int x, int y, int z, float nx, float ny, float nz, float depth) {
    }

    /**
     * Filled lazily by shell(), one entry per index in BODIES.
     */
    private static final Voxel[][] SHELLS = new Voxel[BODIES.length][];

    /**
     * The closing convergence: during the ritual the bodies glide (along
     * the shortest arc) into one column, ordered by size: the largest
     * lowest, each smaller one a fixed step higher toward the zenith.
     */
    private static final float ZENITH = 90f;
    private static final float COLUMN_BASE = 42f;
    private static final float COLUMN_STEP = 9.6f;
    private static final int[] COLUMN_RANK = new int[BODIES.length];

    static {
        Integer[] order = new Integer[BODIES.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // Ranks run largest radius first, and ties keep index order because object sorts are
        // stable. With the current radii the ranks are: body 0 is 0, body 2 is 1, body 5 is 2,
        // body 3 is 3, body 1 is 4, body 4 is 5.
        Arrays.sort(order, (a, b) -> Float.compare(BODIES[b].radius, BODIES[a].radius));
        for (int rank = 0; rank < order.length; rank++) {
            COLUMN_RANK[order[rank]] = rank;
        }
    }

    private static float columnPitch(int index) {
        // Ranks 0..5 give 42, 51.6, 61.2, 70.8, 80.4 and 90 degrees. The min caps any extra body
        // at the zenith.
        return Math.min(ZENITH, COLUMN_BASE + COLUMN_RANK[index] * COLUMN_STEP);
    }

    private static final int SHARDS = 520;

    /** The ruin detonates: a sphere of voxel shards flying out, white hot
     * at first, cooling to ember and ash as they fade. */
    private static void shatter(PoseStack matrices, float tickDelta) {
        float life = ShrineRitualClient.shatter(tickDelta);
        // A negative life means no shatter is under way, so nothing is drawn.
        if (life < 0f) {
            return;
        }
        // An ease-out curve: shards fly fast first and then slow. At life 0.5 they have covered
        // 75% of their travel.
        float spread = 1f - (1f - life) * (1f - life);
        float fade = 1f - life;
        matrices.pushPose();
        matrices.mulPose(Axis.YP.rotationDegrees(ShrineRitualClient.yaw()));
        matrices.mulPose(Axis.XP.rotationDegrees(90f));
        matrices.translate(0f, 0f, -260f);
        Matrix4f m = matrices.last().pose();
        // The stack is restored at once, and the shards are placed through m alone.
        matrices.popPose();
        CosmicMesh.Batch buf = CosmicMesh.quads("cosmichorror");
        for (int i = 0; i < SHARDS; i++) {
            long h = shardHash(i);
            // u is uniform in [-1, 1] and used as z, and phi is uniform around the axis. Together
            // they give directions spread evenly over the sphere.
            float u = frac(h, 1) * 2f - 1f;
            float phi = frac(h, 2) * (float) Math.PI * 2f;
            // The max guards against a tiny negative value from float rounding when u is near ±1.
            float s = Mth.sqrt(Math.max(0f, 1f - u * u));
            float dx = s * Mth.cos(phi);
            float dy = s * Mth.sin(phi);
            float dz = u;
            float speed = 24f + frac(h, 3) * 190f;
            float travel = speed * spread;
            // Shards shrink to 35% of their size as they fade out.
            float size = (1.4f + frac(h, 4) * 4.2f) * (0.35f + 0.65f * fade);
            // Each shard cools at its own rate of 0.55 to 2.05 times life. The fastest shards
            // reach full ash by life of about 0.49.
            float cool = Mth.clamp(life * (0.55f + frac(h, 5) * 1.5f), 0f, 1f);
            float r;
            float g;
            float b;
            if (cool < 0.3f) {                 // white to yellow
                float k = cool / 0.3f;
                r = 1f;
                g = 1f;
                b = Mth.lerp(k, 0.85f, 0.2f);
            } else if (cool < 0.65f) {         // yellow to ember
                float k = (cool - 0.3f) / 0.35f;
                r = 1f;
                g = Mth.lerp(k, 1f, 0.42f);
                b = Mth.lerp(k, 0.2f, 0.05f);
            } else {                           // ember to ash
                float k = (cool - 0.65f) / 0.35f;
                r = Mth.lerp(k, 1f, 0.62f);
                g = Mth.lerp(k, 0.42f, 0.06f);
                b = 0.05f;
            }
            // Alpha falls quadratically and reaches 0 at life 1.
            float alpha = fade * fade * (0.55f + 0.45f * frac(h, 6));
            // The z axis is squashed to 70%, which flattens the burst.
            shardCube(buf, m, dx * travel, dy * travel, dz * travel * 0.7f,
                    size, r, g, b, alpha);
        }
        buf.draw();
    }

    private static final int WRECKS = 9;
    private static final int WRECK_CUBES = 130;

    /**
     * This is a fixed mix of the index, so each index yields the same shard every frame.
     */
    private static long shardHash(int i) {
        long h = (i * 0x9E3779B97F4A7C15L) ^ 0x5EED5EEDL;
        h ^= h >>> 29;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 32;
        return h;
    }

    /** Irregular wrecks left after the detonation: gouged clumps of cubes
     * coloured after the bodies, glowing hot near the gouges, slowly
     * tumbling. */
    private static void wreckage(PoseStack matrices, float time, float tickDelta) {
        if (!ShrineRitualClient.detonated(tickDelta)) {
            return;
        }
        float life = ShrineRitualClient.shatter(tickDelta);
        // A negative life after detonation means the burst is over, so wrecks are fully opaque.
        // Otherwise they fade in between life 0.35 and 0.85; at life 0.6 alpha is 0.5.
        float alpha = life < 0f ? 1f : Mth.clamp((life - 0.35f) / 0.5f, 0f, 1f);
        if (alpha <= 0.01f) {
            return;
        }
        for (int w = 0; w < WRECKS; w++) {
            long h = shardHash(31249 + w);
            // Colours cycle through the bodies, so wrecks 6 to 8 reuse the colours of bodies 0 to
            // 2.
            Body source = BODIES[w % BODIES.length];
            float size = 22f + frac(h, 1) * 46f;
            matrices.pushPose();
            matrices.mulPose(Axis.YP.rotationDegrees(ShrineRitualClient.yaw()
                    + (frac(h, 2) - 0.5f) * 130f));
            matrices.mulPose(Axis.XP.rotationDegrees(90f - frac(h, 3) * 52f));
            matrices.translate(0f, 0f, -250f - frac(h, 4) * 90f);
            matrices.mulPose(Axis.YP.rotationDegrees(
                    time * (0.0009f + frac(h, 5) * 0.0022f) * 360f));
            matrices.mulPose(Axis.XP.rotationDegrees(20f + frac(h, 6) * 50f));
            Matrix4f m = matrices.last().pose();
            matrices.popPose();
            CosmicMesh.Batch buf = CosmicMesh.quads("cosmichorror");
            for (int i = 0; i < WRECK_CUBES; i++) {
                long ch = shardHash(w * 5003 + i);
                float u = frac(ch, 1) * 2f - 1f;
                float phi = frac(ch, 2) * (float) Math.PI * 2f;
                // The radius scale of 0.45 to 1 fills the ellipsoid's volume instead of only its
                // surface.
                float rr = 0.45f + 0.55f * frac(ch, 3);   // unit ellipsoid bulk
                float s = Mth.sqrt(Math.max(0f, 1f - u * u));
                float px = s * Mth.cos(phi) * rr;
                float py = s * Mth.sin(phi) * rr;
                float pz = u * rr;
                // ragged boundary: a few spherical dents carve irregular gouges
                boolean broken = false;
                // This dent loop and the heat loop below must use the same seeds (w * 977 + b) and
                // the same formulas. Otherwise the glow would not line up with the carved gouges.
                for (int b = 0; b < 3; b++) {
                    long bh = shardHash(w * 977 + b);
                    // Dent centres lie within ±0.85 of the middle, with radii from 0.35 to 0.8.
                    float bx = (frac(bh, 1) - 0.5f) * 1.7f;
                    float by = (frac(bh, 2) - 0.5f) * 1.7f;
                    float bz = (frac(bh, 3) - 0.5f) * 1.7f;
                    float br = 0.35f + frac(bh, 4) * 0.45f;
                    float dx = px - bx;
                    float dy = py - by;
                    float dz = pz - bz;
                    if (dx * dx + dy * dy + dz * dz < br * br) {
                        broken = true;
                        break;
                    }
                }
                if (broken) {
                    continue;
                }
                // heat: hottest near a gouge wall
                float heat = 0f;
                for (int b = 0; b < 3; b++) {
                    long bh = shardHash(w * 977 + b);
                    float bx = (frac(bh, 1) - 0.5f) * 1.7f;
                    float by = (frac(bh, 2) - 0.5f) * 1.7f;
                    float bz = (frac(bh, 3) - 0.5f) * 1.7f;
                    float br = 0.35f + frac(bh, 4) * 0.45f;
                    float d = Mth.sqrt((px - bx) * (px - bx) + (py - by) * (py - by)
                            + (pz - bz) * (pz - bz)) - br;
                    // d is the distance outside the dent's surface, and it is never negative for a
                    // kept cube. Heat is 1 at the wall and falls to 0 at d = 1/7, about 0.143 in
                    // unit-ellipsoid space.
                    heat = Math.max(heat, Mth.clamp(1f - d * 7f, 0f, 1f));
                }
                // Hot cubes blend from the body colour at 55% toward an ember of (1, 0.34, 0.05).
                float r = Mth.lerp(heat, source.r * 0.55f, 1f);
                float g = Mth.lerp(heat, source.g * 0.55f, 0.34f);
                float b = Mth.lerp(heat, source.b * 0.55f, 0.05f);
                shardCube(buf, m, px * size, py * size, pz * size,
                        size * 0.2f, r, g, b, alpha);
            }
            buf.draw();
        }
    }

    /**
     * Different salts draw independent-looking values from one hash. The result is one of 65536
     * steps in [0, 1], with 1 included.
     */
    private static float frac(long h, int salt) {
        long v = h * (salt * 2654435761L + 2246822507L);
        v ^= v >>> 33;
        return (float) ((v >>> 20) & 0xFFFF) / 65535f;
    }

    /** One cube with per-face shading (top bright, bottom dark, sides
     * between) so many overlapping small cubes read as faceted crystal
     * rather than a flat-colour blob. */
    private static void shardCube(CosmicMesh.Batch buf, Matrix4f m, float cx, float cy, float cz,
                                  float s, float r, float g, float b, float a) {
        float h = s * 0.5f;
        // axis 0: horizontal faces, 1: front/back, 2: left/right
        face(buf, m, cx, cy + h, cz, h, 0, r, g, b, a, 1.0f);
        // Only shardCube emits all six faces; cube emits just the +y, +z and +x faces. That is
        // enough only while every body's isoYaw is negative and isoPitch positive, which puts the
        // view vector built in shell() in the all-positive octant.
        face(buf, m, cx, cy - h, cz, h, 0, r, g, b, a, 0.5f);
        face(buf, m, cx, cy, cz + h, h, 1, r, g, b, a, 0.8f);
        face(buf, m, cx, cy, cz - h, h, 1, r, g, b, a, 0.8f);
        face(buf, m, cx + h, cy, cz, h, 2, r, g, b, a, 0.6f);
        face(buf, m, cx - h, cy, cz, h, 2, r, g, b, a, 0.6f);
    }

    private static void face(CosmicMesh.Batch buf, Matrix4f m, float cx, float cy, float cz,
                             float h, int axis, float r, float g, float b, float a, float shade) {
        float rr = r * shade;
        float gg = g * shade;
        float bb = b * shade;
        switch (axis) {
            case 0 -> {
                buf.vertex(m, cx - h, cy, cz - h).color(rr, gg, bb, a);
                buf.vertex(m, cx - h, cy, cz + h).color(rr, gg, bb, a);
                buf.vertex(m, cx + h, cy, cz + h).color(rr, gg, bb, a);
                buf.vertex(m, cx + h, cy, cz - h).color(rr, gg, bb, a);
            }
            case 1 -> {
                buf.vertex(m, cx - h, cy - h, cz).color(rr, gg, bb, a);
                buf.vertex(m, cx - h, cy + h, cz).color(rr, gg, bb, a);
                buf.vertex(m, cx + h, cy + h, cz).color(rr, gg, bb, a);
                buf.vertex(m, cx + h, cy - h, cz).color(rr, gg, bb, a);
            }
            default -> {
                buf.vertex(m, cx, cy - h, cz - h).color(rr, gg, bb, a);
                buf.vertex(m, cx, cy + h, cz - h).color(rr, gg, bb, a);
                buf.vertex(m, cx, cy + h, cz + h).color(rr, gg, bb, a);
                buf.vertex(m, cx, cy - h, cz + h).color(rr, gg, bb, a);
            }
        }
    }

    /**
     * Order sets what covers what: stars first, then bodies, then the burst and wreckage on top.
     */
    public static void render(PoseStack matrices, float tickDelta) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel world = mc.level;
        if (world == null) {
            return;
        }
        // The modulo keeps time below about 2^20. At that size a float still resolves steps of
        // 1/16, so tickDelta keeps moving the animations.
        float time = (world.getGameTime() % 1_000_000L) + tickDelta;
        starfield(matrices, time);
        for (int i = 0; i < BODIES.length; i++) {
            draw(matrices, BODIES[i], i, time, tickDelta);
        }
        shatter(matrices, tickDelta);
        wreckage(matrices, time, tickDelta);
    }

    private static void draw(PoseStack matrices, Body body, int index, float time, float tickDelta) {
        // At detonation the sequence is gone: nothing drawn over the ruin.
        if (ShrineRitualClient.detonated(tickDelta)) {
            return;
        }
        // Convergence toward the closing column, staggered by size rank.
        float conv = ShrineRitualClient.convergence(tickDelta,
                (float) COLUMN_RANK[index] / Math.max(1, BODIES.length - 1));
        // The factor (1 - conv) stills drift and wobble as a body joins the column.
        float drift = time * body.speed * 360f * (1f - conv);
        float wobble = Mth.sin(time * body.speed * 3.1f) * 2.5f * (1f - conv);
        // rotLerp wraps angles, so the glide takes the shorter way round. For example, going from
        // 350 to 10 degrees crosses 0 rather than sweeping back 340 degrees.
        float yaw = Mth.rotLerp(conv, body.yaw + drift, ShrineRitualClient.yaw());
        float pitch = Mth.lerp(conv, body.pitch + wobble, columnPitch(index));
        // The rise lifts every body toward the zenith.
        pitch = Mth.lerp(ShrineRitualClient.rise(tickDelta), pitch, ZENITH);

        matrices.pushPose();
        matrices.mulPose(Axis.YP.rotationDegrees(yaw));
        matrices.mulPose(Axis.XP.rotationDegrees(pitch));
        matrices.translate(0f, 0f, -260f);
        // Halos go through this untilted matrix so they stay flat toward the viewer.
        Matrix4f flat = matrices.last().pose();

        // The sphere rests tilted like a planet, so the poles are seen from
        // ordinary low angles and "layers" become zones around the globe.
        matrices.pushPose();
        matrices.mulPose(Axis.YP.rotationDegrees(body.isoYaw));
        matrices.mulPose(Axis.XP.rotationDegrees(body.isoPitch));
        Matrix4f iso = matrices.last().pose();
        matrices.popPose();

        // Flat halos, drawn before the globe so it covers them.
        switch (body.kind) {
            case STAR -> {
                float pulse = 1f + 0.05f * Mth.sin(time * 0.006f);
                disc(flat, body.radius * 3.6f * pulse, body.r, body.g, body.b, 0.055f);
                disc(flat, body.radius * 1.8f * pulse, body.r, body.g, body.b, 0.14f);
            }
            case LENS -> {
                // Faint bluish additive lensing glow.
                glow(flat, body.radius * 5.4f, 0.26f, 0.32f, 0.52f, 0.42f);
                glow(flat, body.radius * 2.9f, 0.34f, 0.44f, 0.70f, 0.50f);
            }
            default -> {
            }
        }

        // Draw order matters: far ring half, then globe, then near ring half, so the globe hides
        // the back of the ring.
        if (body.kind == Kind.RINGED) {
            rings(iso, body.radius, time, false);   // far ring half
        }
        if (body.kind == Kind.LENS) {
            // Infalling dust and the far half of the disk go behind the globe.
            dustFall(iso, body.radius, time);
            accretion(iso, body.radius, time, true);
        }
        voxels(iso, body, shell(index, body), time);
        if (body.kind == Kind.RINGED) {
            rings(iso, body.radius, time, true);    // near ring half
        }
        // The lens gets its near disk half instead of asteroids.
        if (body.kind == Kind.LENS) {
            accretion(iso, body.radius, time, false);
        } else {
            asteroids(iso, body.radius, time, index);
        }
        matrices.popPose();
    }

    private static Voxel[] shell(int index, Body body) {
        // The cache is per body index. A shell depends only on the constant Body fields, so it is
        // built once.
        if (SHELLS[index] != null) {
            return SHELLS[index];
        }
        // View direction in the body's tilted frame.
        double yawRad = Math.toRadians(body.isoYaw);
        double pitchRad = Math.toRadians(body.isoPitch);
        // This is the view direction expressed in the tilted frame, derived from isoYaw and
        // isoPitch.
        float vx = (float) (-Math.sin(yawRad));
        float vy = (float) (Math.cos(yawRad) * Math.sin(pitchRad));
        float vz = (float) (Math.cos(yawRad) * Math.cos(pitchRad));
        List<Voxel> list = new ArrayList<>();
        for (int x = -VOXEL_RADIUS; x <= VOXEL_RADIUS; x++) {
            for (int y = -VOXEL_RADIUS; y <= VOXEL_RADIUS; y++) {
                for (int z = -VOXEL_RADIUS; z <= VOXEL_RADIUS; z++) {
                    double d = Math.sqrt(x * x + y * y + z * z);
                    // Only a hollow shell about 1.35 voxels thick is kept, from distance 3.65 to
                    // 5, since inner voxels would never show.
                    if (d > VOXEL_RADIUS || d < VOXEL_RADIUS - 1.35) {
                        continue;
                    }
                    // Drops the quadrant with x > 1 and y > 1, cutting a notch out of the globe.
                    if (body.kind == Kind.SHATTERED && x > 1 && y > 1) {
                        continue;
                    }
                    float nx = (float) (x / Math.max(0.001, d));
                    float ny = (float) (y / Math.max(0.001, d));
                    float nz = (float) (z / Math.max(0.001, d));
                    float depth = nx * vx + ny * vy + nz * vz;
                    // Normals facing away from the view vector are dropped for good, because the
                    // cache holds only the visible hemisphere.
                    if (depth <= 0f) {
                        continue;   // hidden hemisphere: never emitted
                    }
                    list.add(new Voxel(x, y, z, nx, ny, nz, depth));
                }
            }
        }
        // Ascending depth: voxels nearer the viewer are drawn last, so they
        // cover the ones behind them.
        list.sort(Comparator.comparingDouble(Voxel::depth));
        SHELLS[index] = list.toArray(new Voxel[0]);
        return SHELLS[index];
    }

    private static void voxels(Matrix4f m, Body body, Voxel[] shell, float time) {
        CosmicMesh.Batch buf = CosmicMesh.quads("cosmichorror");
        // A body radius spans VOXEL_RADIUS cells; for the gas giant, 78 / 5 gives 15.6 units per
        // voxel.
        float unit = body.radius / VOXEL_RADIUS;
        for (Voxel v : shell) {
            float lambert = Mth.clamp(
                    v.nx * LIGHT_X + v.ny * LIGHT_Y + v.nz * LIGHT_Z, 0f, 1f);
            // A 0.2 ambient floor keeps the shadowed side from going fully black.
            float lit = 0.2f + 0.8f * lambert;
            float r = body.r;
            float g = body.g;
            float b = body.b;
            switch (body.kind) {
                case GAS_GIANT -> {
                    // band ranges from 0.44 to 1.12 across latitude rows and drifts slowly with
                    // time.
                    float band = 0.78f + 0.34f * Mth.sin(v.y * 1.35f
                            + Mth.sin(time * 0.00025f) * 0.8f);
                    r *= band;
                    g *= band;
                    b *= band * 0.94f;
                }
                case STAR -> lit = 0.82f + 0.18f * lambert;
                case PIERCED -> {
                    // A pulsing, bluish glowing channel bored through the body.
                    if (Math.abs(v.x + v.z) < 2 && v.y > -2) {
                        float glow = 0.55f + 0.45f * Mth.sin(time * 0.0031f);
                        r = 0.62f * glow;
                        g = 0.86f * glow;
                        b = 1.0f * glow;
                        lit = 1f;
                    }
                }
                case LENS -> {
                    // Flat unlit black, so it never shades itself into an
                    // ordinary sphere and its silhouette stays exact.
                    lit = 1f;
                    r = g = b = 0f;
                }
                default -> {
                }
            }
            // A half size of unit * 0.5 makes neighbouring cubes touch without gaps.
            cube(buf, m, v.x * unit, v.y * unit, v.z * unit,
                    unit * 0.5f, r * lit, g * lit, b * lit, 1f);
        }
        buf.draw();
    }

    private static void cube(CosmicMesh.Batch buf, Matrix4f m, float cx, float cy, float cz,
                             float h, float r, float g, float b, float a) {
        quad(buf, m, cx - h, cy + h, cz - h, cx - h, cy + h, cz + h,
                cx + h, cy + h, cz + h, cx + h, cy + h, cz - h, r, g, b, a, 1f);   // top
        quad(buf, m, cx - h, cy - h, cz + h, cx + h, cy - h, cz + h,
                cx + h, cy + h, cz + h, cx - h, cy + h, cz + h, r, g, b, a, 0.8f);  // front
        quad(buf, m, cx + h, cy - h, cz + h, cx + h, cy - h, cz - h,
                cx + h, cy + h, cz - h, cx + h, cy + h, cz + h, r, g, b, a, 0.6f);  // right
    }

    private static void quad(CosmicMesh.Batch buf, Matrix4f m, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3,
                             float x4, float y4, float z4, float r, float g, float b, float a,
                             float face) {
        buf.vertex(m, x1, y1, z1).color(r * face, g * face, b * face, a);
        buf.vertex(m, x2, y2, z2).color(r * face, g * face, b * face, a);
        buf.vertex(m, x3, y3, z3).color(r * face, g * face, b * face, a);
        buf.vertex(m, x4, y4, z4).color(r * face, g * face, b * face, a);
    }

    /** Voxel ring belt around the ringed worldlet, split into the half in
     * front of (or behind) the globe so the globe occludes it like real
     * geometry instead of a drawn halo.
     *
     * <p>Each particle follows a circular orbit advanced by
     * {@code time * omega(r)} with {@code omega proportional to r^-1.5},
     * so the belt keeps its shape indefinitely. Orbits are flattened on
     * the view axis so the occlusion split keeps working.</p>
     */
    private static void rings(Matrix4f m, float radius, float time, boolean nearHalf) {
        CosmicMesh.Batch buf = CosmicMesh.quads("cosmichorror");
        long seed = 0x1234567890ABCDEFL;
        for (int i = 0; i < 260; i++) {
            // The seed restarts at the same constant on every call, so the far-half and near-half
            // calls replay identical particles. Each particle then lands in exactly one half and
            // is never drawn twice.
            seed = next(seed);
            float u = frac(seed);          // band selector
            seed = next(seed);
            float v = frac(seed);          // plane-of-sky orbit phase
            seed = next(seed);
            float w = frac(seed);          // size, vertical scatter, shade

            // 55% of particles fill band 0 to 0.42, and the rest fill 0.56 to 1. No particle falls
            // in the gap between, which spans 1.72r to 1.84r.
            float band = u < 0.55f ? (u / 0.55f) * 0.42f   // the dense inner ring
                    : 0.56f + ((u - 0.55f) / 0.45f) * 0.44f; // the diffuse band out
            float orbit = radius * (1.38f + band * 0.82f);
            // Kepler: angular rate falls as r^-3/2, measured against the
            // speed of the inner ring edge.
            float omega = 0.00042f * (float) Math.pow((radius * 1.38f) / orbit, 1.5);
            // omega is in turns per tick, so the factor of 2π converts it to radians.
            float angle = v * (float) Math.PI * 2f + time * omega * (float) Math.PI * 2f;

            float x = Mth.cos(angle) * orbit;
            float y = Mth.sin(angle) * orbit * 0.28f;      // ring plane near edge-on
            float z = Mth.sin(angle) * orbit * 0.35f;
            // local vertical scatter keeps the belt puffy and alive
            y += (w - 0.5f) * radius * 0.05f;
            // z has the sign of sin(angle), so z >= 0 is the half nearer the viewer.
            if ((z >= 0f) != nearHalf) {
                continue;
            }
            float s = radius * (0.020f + w * 0.016f);
            // Illumination along the orbit: the arc toward the light is lit
            // and the far arc is in shadow.
            float lit = 0.42f + 0.34f * Mth.cos(angle - 0.6f) + w * 0.16f;
            cube(buf, m, x, y, z, s,
                    0.58f * lit, 0.62f * lit, 0.76f * lit, 1f);
        }
        buf.draw();
    }

    /** The lens's infalling matter: lit motes falling from a broad outer
     * corona (which spills past the globe's silhouette) down a tightening
     * spiral to the inner edge, where they vanish. Particles are seeded
     * evenly through their fall, so the cloud reads as a living disk,
     * hotter and brighter toward the centre. Additive cubes. */
    private static void dustFall(Matrix4f m, float radius, float time) {
        CosmicMesh.Batch buf = CosmicMesh.quads("void dust",
                CosmicPipelines.ADDITIVE_QUADS);
        long seed = 0xDEADBEEF77L;
        float outer = radius * 5.6f;   // deep beyond the silhouette
        float inner = radius * 1.30f;  // the ISCO: matter vanishes here
        for (int i = 0; i < 190; i++) {
            seed = next(seed);
            float phase = frac(seed);
            seed = next(seed);
            float spin0 = frac(seed) * (float) Math.PI * 2f;
            seed = next(seed);
            float incl0 = (frac(seed) - 0.5f) * 2.6f;
            seed = next(seed);
            float rate = 0.000045f + frac(seed) * 0.000075f;
            // phase spreads the motes evenly through the fall. The modulo restarts each mote at
            // the outer corona once its fall ends.
            float life = (phase + time * rate) % 1f;
            // The cap keeps 1 / sqrt(1 - life) finite. At 0.97 the winding is 5.4 * (5.77 - 1),
            // about 25.8 rad, and a mote holds there for the last 3% of each cycle.
            life = Math.min(life, 0.97f);
            // Radius eases inward while the winding accelerates toward the
            // end of the fall.
            float r = Mth.lerp(life * life, outer, inner);
            float wind = 5.4f * (float) (1.0 / Math.sqrt(1.0 - life) - 1.0);
            float angle = spin0 + wind;
            // Dust collapses onto the orbital plane as it sinks inward.
            float incl = incl0 * (1.0f - life) * (1.0f - life);
            float ca = Mth.cos(angle);
            float sa = Mth.sin(angle);
            float x = ca * r;
            // The 0.17 * life term tilts sinking dust toward the same 0.17 flattening that
            // accretion() gives its near half.
            float y = sa * r * Mth.sin(incl) + sa * r * 0.17f * life;
            float z = sa * r * Mth.cos(incl);

            float heat = life * life;                 // white-hot at the horizon
            // Beaming: the approaching limb shines brighter than the
            // receding one.
            float beam = 0.35f + 0.85f * Math.max(0f, ca);
            float bright = (0.10f + 0.95f * heat) * beam;
            float s = radius * (0.020f + 0.016f * (1.0f - life));
            // Thermal gradient: ember at the rim, gold mid-fall, white near
            // the horizon.
            float cr = bright * (0.62f + 0.38f * heat);
            float cg = bright * (0.30f + 0.62f * heat);
            float cb = bright * (0.22f + 0.78f * heat);
            cube(buf, m, x, y, z, s, cr, cg, cb, 1f);
        }
        buf.draw();
    }

    /**
     * A 64-bit LCG; multiplication overflow wraps modulo 2^64 and is relied on.
     */
    private static long next(long seed) {
        return seed * 6364136223846793005L + 1442695040888963407L;
    }

    /**
     * This reads bits 20 to 35 of the LCG state, giving 65536 steps in [0, 1] with 1 included.
     */
    private static float frac(long seed) {
        return (float) ((seed >>> 20) & 0xFFFF) / 65535f;
    }

    /** A few voxel asteroids on inclined circular orbits around a body,
     * with angular rate falling as r^-3/2. */
    private static void asteroids(Matrix4f m, float radius, float time, int index) {
        CosmicMesh.Batch buf = CosmicMesh.quads("cosmichorror");
        // Each body index gets its own seed, and with it its own asteroid set.
        long seed = 0xC0FFEE1234L + index * 977L;
        for (int i = 0; i < 9; i++) {
            seed = next(seed);
            float u = frac(seed);          // orbit radius position
            seed = next(seed);
            float v = frac(seed);          // inclination
            seed = next(seed);
            float w = frac(seed);          // phase + size
            float orbit = radius * (1.55f + u * 1.25f);
            float incline = (v - 0.5f) * 2.4f;
            float omega = 0.00055f * (float) Math.pow((radius * 1.55f) / orbit, 1.5);
            float angle = w * (float) Math.PI * 2f + time * omega * (float) Math.PI * 2f;
            float ca = Mth.cos(angle);
            float sa = Mth.sin(angle);
            float x = ca * orbit;
            float y = sa * orbit * Mth.sin(incline);
            float z = sa * orbit * Mth.cos(incline);
            float s = radius * (0.028f + w * 0.022f);
            // Lit amount along the orbit, against the light direction.
            float lit = 0.30f + 0.55f * Mth.clamp(
                    (x * LIGHT_X + y * LIGHT_Y + z * LIGHT_Z) / orbit, 0f, 1f);
            cube(buf, m, x, y, z, s,
                    0.42f * lit, 0.44f * lit, 0.52f * lit, 1f);
        }
        buf.draw();
    }

    /** Additive voxel accretion disk around the lens. The near half runs
     * as a flattened disk in front of the globe; the far half is drawn as
     * lifted arcs above the globe with a dimmer mirror below. Orbits are
     * circular with rate ~ r^-3/2. Beaming brightens the approaching side
     * cool white and dims the receding side warm.
     */
    private static void accretion(Matrix4f m, float radius, float time, boolean behind) {
        CosmicMesh.Batch buf = CosmicMesh.quads("void accretion",
                CosmicPipelines.ADDITIVE_QUADS);
        long seed = 0x5EED5EED5EEDL;
        for (int i = 0; i < 230; i++) {
            seed = next(seed);
            float u = frac(seed);          // orbit radius position
            seed = next(seed);
            float v = frac(seed);          // phase
            seed = next(seed);
            float w = frac(seed);          // size

            float orbit = radius * (1.32f + u * 1.3f);
            float omega = 0.0062f * (float) Math.pow((radius * 1.32f) / orbit, 1.5);
            float angle = v * (float) Math.PI * 2f + time * omega * (float) Math.PI * 2f;
            float ca = Mth.cos(angle);
            float sa = Mth.sin(angle);

            // Beaming: the +x side approaches.
            float toward = Mth.clamp(ca, -1f, 1f);
            // The approaching side scales light from 0.10 up to 1.40, while the receding side
            // stays between 0.10 and 0.20.
            float beam = 0.10f + 1.30f * Math.max(0f, toward)
                    + 0.10f * Math.max(0f, -toward);
            float warm = Math.max(0f, -toward);
            float cr = (0.70f + 0.30f * warm) * beam;
            float cg = (0.84f - 0.42f * warm) * beam;
            float cb = (1.00f - 0.72f * warm) * beam;
            float s = radius * (0.024f + w * 0.014f);

            // The far half (sa < 0) is drawn behind the globe, the near
            // half in front of it.
            boolean far = sa < 0f;
            if (far != behind) {
                continue;
            }
            if (!far) {
                // Near half: a thin flattened disk in front of the globe.
                cube(buf, m, ca * orbit, sa * orbit * 0.17f, 0.4f, s, cr, cg, cb, 1f);
            } else {
                // Far half: an arc lifted above the globe and a dimmer
                // mirror below; the lift grows with orbital distance.
                float lift = radius * (1.06f + (orbit / radius - 1.32f) * 0.30f);
                float spread = Mth.clamp(Math.abs(ca), 0f, 1f);
                float ax = ca * orbit * 0.86f;
                // Arcs rise highest where |ca| is 0, straight above the globe, and drop toward the
                // sides.
                float ay = lift * (0.55f + 0.45f * (1f - spread));
                cube(buf, m, ax, ay, -0.4f, s, cr, cg, cb, 1f);
                cube(buf, m, ax, -ay * 0.86f, -0.4f, s * 0.9f,
                        cr * 0.55f, cg * 0.55f, cb * 0.55f, 1f);
            }
        }
        buf.draw();
    }

    private static void disc(Matrix4f m, float radius, float r, float g, float b, float alpha) {
        CosmicMesh.Batch buf = CosmicMesh.fan("void disc");
        disc(buf, m, radius, r, g, b, alpha);
    }

    /** Glow halos are emitted light: they add to the sky, they do not
     * alpha-cover the universe behind them. */
    private static void glow(Matrix4f m, float radius, float r, float g, float b, float alpha) {
        CosmicMesh.Batch buf = CosmicMesh.fan("void glow", CosmicPipelines.ADDITIVE_FAN);
        disc(buf, m, radius, r, g, b, alpha);
    }

    private static void disc(CosmicMesh.Batch buf, Matrix4f m,
                             float radius, float r, float g, float b, float alpha) {
        // The centre is opaque and the rim has alpha 0, so the fan fades radially. Rim vertex 32
        // repeats vertex 0 to close the loop.
        buf.vertex(m, 0f, 0f, -0.2f).color(r, g, b, alpha);
        for (int i = 0; i <= 32; i++) {
            float a = i / 32f * (float) Math.PI * 2f;
            buf.vertex(m, Mth.cos(a) * radius, Mth.sin(a) * radius, -0.2f).color(r, g, b, 0f);
        }
        buf.draw();
    }

    private static void starfield(PoseStack matrices, float time) {
        matrices.pushPose();
        matrices.mulPose(Axis.YP.rotationDegrees(time * 0.00035f));
        Matrix4f m = matrices.last().pose();
        CosmicMesh.Batch buf = CosmicMesh.quads("cosmichorror");
        long seed = 0x9E3779B97F4A7C15L;
        for (int i = 0; i < 420; i++) {
            // This is the same step as next(seed), written inline.
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            float u = frac(seed);
            seed = next(seed);
            float v = frac(seed);
            seed = next(seed);
            float mag = frac(seed);
            float theta = u * (float) Math.PI * 2f;
            // acos(2v - 1) spreads stars evenly in latitude, not bunched at the poles.
            float phi = (float) Math.acos(2f * v - 1f);
            float sp = Mth.sin(phi);
            // Stars sit at radius 300, beyond the bodies placed at 260.
            float x = Mth.cos(theta) * sp * 300f;
            float y = Mth.cos(phi) * 300f;
            float z = Mth.sin(theta) * sp * 300f;
            // Sizes run from 0.3 to 1.8 and brightness from 0.25 to 0.85, and the blue channel is
            // tinted 15% higher.
            float s = 0.3f + mag * mag * 1.5f;
            float bright = 0.25f + mag * 0.6f;
            buf.vertex(m, x - s, y - s, z).color(bright, bright, bright * 1.15f, 1f);
            buf.vertex(m, x + s, y - s, z).color(bright, bright, bright * 1.15f, 1f);
            buf.vertex(m, x + s, y + s, z).color(bright, bright, bright * 1.15f, 1f);
            buf.vertex(m, x - s, y + s, z).color(bright, bright, bright * 1.15f, 1f);
        }
        buf.draw();
        matrices.popPose();
    }
}
