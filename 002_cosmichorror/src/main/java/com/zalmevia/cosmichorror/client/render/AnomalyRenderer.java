/*
 * Draws the anomaly as a black sphere of latitude and longitude quads whose alpha follows the
 * anomaly's presence value. render returns early when there is no site, presence is zero or below,
 * or there is no matrix stack. Otherwise it moves the centre into camera-relative space and fills
 * one quad batch through sphere, which places every corner with point.
 */
package com.zalmevia.cosmichorror.client.render;

import com.zalmevia.cosmichorror.client.AnomalyClient;
import com.zalmevia.cosmichorror.compat.client.WorldRenderContext;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws the anomaly while it is shown: a black sphere at {@link AnomalyClient#sphereCentre()},
 * fading with {@link AnomalyClient#presence()}.
 */
public final class AnomalyRenderer {

    /** The sphere's surface, as the server's crossing check has it. */
    private static final float RADIUS = 4.6f;
    private static final int SLICES = 24;
    private static final int STACKS = 12;

    private AnomalyRenderer() {}

    public static void render(WorldRenderContext ctx) {
        float presence = AnomalyClient.presence();
        if (AnomalyClient.site() == null || presence <= 0f || ctx.matrixStack() == null) return;
        // Vertices are given relative to the camera, so the centre is shifted by the camera
        // position before the pose matrix is applied.
        Vec3 c = AnomalyClient.sphereCentre().subtract(ctx.cameraPos());
        Matrix4f m = ctx.matrixStack().last().pose();

        CosmicMesh.Batch core = CosmicMesh.quads("anomaly sphere", CosmicPipelines.SOLID_QUADS);
        sphere(core, m, c, RADIUS, 0f, 0f, 0f, presence);
        core.draw();
    }

    private static void sphere(CosmicMesh.Batch buf, Matrix4f m, Vec3 c, float radius,
                               float r, float g, float b, float a) {
        for (int i = 0; i < STACKS; i++) {
            // Pitch runs from -π/2 at the bottom pole to +π/2 at the top; with 12 stacks each band
            // spans π/12, so stack 0 covers -π/2 to -5π/12.
            float p0 = Mth.PI * i / STACKS - Mth.PI / 2;
            float p1 = Mth.PI * (i + 1) / STACKS - Mth.PI / 2;
            for (int j = 0; j < SLICES; j++) {
                float t0 = Mth.TWO_PI * j / SLICES;
                float t1 = Mth.TWO_PI * (j + 1) / SLICES;
                // Corners go bottom-left, top-left, top-right, bottom-right for each cell, giving
                // 12 × 24 = 288 quads in all.
                point(buf, m, c, radius, p0, t0).color(r, g, b, a);
                point(buf, m, c, radius, p1, t0).color(r, g, b, a);
                point(buf, m, c, radius, p1, t1).color(r, g, b, a);
                point(buf, m, c, radius, p0, t1).color(r, g, b, a);
            }
        }
    }

    private static CosmicMesh.Batch point(CosmicMesh.Batch buf, Matrix4f m, Vec3 c, float radius, float pitch, float yaw) {
        // cos(pitch) is about 0 at the poles, so the ring shrinks to a point there and the quads
        // of the end bands narrow to near-triangles.
        float ring = Mth.cos(pitch) * radius;
        return buf.vertex(m, (float) c.x + ring * Mth.cos(yaw), (float) c.y + Mth.sin(pitch) * radius,
                (float) c.z + ring * Mth.sin(yaw));
    }
}
