/*
 * Draws a ring of 72 camera-relative vertical quads at the stored centre and radius after
 * translucent geometry, but only while set has turned it on. set and forget write the shared
 * static state that each frame's render reads. A segment's alpha grows with the player's
 * horizontal distance from the centre and with how directly the segment lies along the player's
 * bearing, and two travelling pulses add to it.
 */
package com.zalmevia.cosmichorror.client.render;

import com.zalmevia.cosmichorror.compat.client.WorldRenderEvents;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the fight floor's edge while the boss arena is closed: a vertical red curtain around the
 * arena that is faint everywhere and brightens on the side nearest the player as they approach it.
 */
public final class ArenaWall {

    /**
     * Each quad spans 5 degrees (360 / 72).
     */
    private static final int SEGMENTS = 72;

    private static boolean active;
    /**
     * Written by set and read every frame by render; cx and cz already include the half-block
     * offset.
     */
    private static double cx, cy, cz, radius;

    private ArenaWall() {}

    public static void register() {
        WorldRenderEvents.AFTER_TRANSLUCENT.register(ctx ->
                render(ctx.matrixStack(), ctx.cameraPos(), ctx.tickCounter().getGameTimeDeltaPartialTick(false)));
    }

    public static void set(double centerX, double floorY, double centerZ, double radiusBlocks, boolean on) {
        // X and Z move by half a block so a whole-number centre lands in the middle of its block;
        // floorY is used as given.
        cx = centerX + 0.5;
        cy = floorY;
        cz = centerZ + 0.5;
        radius = radiusBlocks;
        active = on;
    }

    public static void forget() {
        // Only the flag is cleared; the last centre and radius stay stored until the next set.
        active = false;
    }

    private static void render(PoseStack matrices, Vec3 camera, float tickDelta) {
        if (!active || matrices == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        // Wrapping keeps the float small enough to add tickDelta precisely; 100000 × 0.006 = 600
        // whole pulse cycles, so the wrap does not make the pulses jump.
        float time = (mc.level.getGameTime() % 100000L) + tickDelta;
        double facingYaw = Math.atan2(mc.player.getZ() - cz, mc.player.getX() - cx);
        double near = Mth.clamp(Math.sqrt(
                (mc.player.getX() - cx) * (mc.player.getX() - cx)
                        + (mc.player.getZ() - cz) * (mc.player.getZ() - cz)) / radius, 0.0, 1.0);
        // near is horizontal distance over radius, clamped to 0..1: half the radius gives 0.0625,
        // 0.9 of it gives 0.656.
        float proximity = (float) Math.pow(near, 4.0); // only noticeable close to the edge

        Matrix4f m = matrices.last().pose();
        CosmicMesh.Batch buf = CosmicMesh.quads("arena wall", CosmicPipelines.ADDITIVE_QUADS);
        // Heights are camera-relative like the X/Z corners; the curtain stands 34 blocks above the
        // floor.
        double yLow = cy - camera.y;
        double yHigh = yLow + 34.0;

        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = i * (Math.PI * 2.0 / SEGMENTS);
            double a1 = (i + 1) * (Math.PI * 2.0 / SEGMENTS);
            double x0 = cx + Math.cos(a0) * radius - camera.x;
            double z0 = cz + Math.sin(a0) * radius - camera.z;
            double x1 = cx + Math.cos(a1) * radius - camera.x;
            double z1 = cz + Math.sin(a1) * radius - camera.z;

            // Half of the 2π/72 step past a0, the segment's middle angle.
            double mid = a0 + Math.PI / SEGMENTS;
            double offAxis = Math.abs(Mth.wrapDegrees(Math.toDegrees(mid - facingYaw)));
            // Segments in line with the player get 1, falling to 0 at 55 degrees either side; at
            // 0.9 of the radius the nearest segment reaches 0.035 + 0.55 × 0.656 ≈ 0.396 before
            // pulses.
            float facing = (float) Mth.clamp(1.0 - offAxis / 55.0, 0.0, 1.0);
            float alpha = 0.035f + 0.55f * proximity * facing * facing;
            // Two slow bright pulses travelling around the wall.
            float wave = 0;
            for (int k = 0; k < 2; k++) {
                // seek completes a cycle about every 167 ticks, and the two pulses are half a
                // cycle apart; each adds up to 0.10 while seek lies within 1/6 of 0.5.
                float seek = ((time * 0.006f) + k * 0.5f + i * 0.004f) % 1f;
                wave += Math.max(0f, 1f - Math.abs(seek - 0.5f) * 6f) * 0.10f;
            }
            band(buf, m, x0, z0, x1, z1, yLow, yHigh, alpha + wave);
        }
        buf.draw();
    }

    private static void band(CosmicMesh.Batch buf, Matrix4f m, double x0, double z0, double x1, double z1,
                             double yLow, double yHigh, float alpha) {
        // Red at the floor, shifting towards orange as it climbs; the top fades out entirely.
        float r = 1.0f, g = 0.16f, b = 0.10f;
        buf.vertex(m, (float) x0, (float) yLow, (float) z0).color(r, g, b, alpha);
        buf.vertex(m, (float) x1, (float) yLow, (float) z1).color(r, g, b, alpha);
        // The top edge's green rises to 0.256 for an orange tint.
        buf.vertex(m, (float) x1, (float) yHigh, (float) z1).color(r, g * 1.6f, b, 0f);
        buf.vertex(m, (float) x0, (float) yHigh, (float) z0).color(r, g * 1.6f, b, 0f);
    }
}
