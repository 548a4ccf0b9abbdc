package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.client.render.CosmicMesh;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;

import org.joml.Matrix4f;

/**
 * An opaque vertical cylinder around the camera in the sky colour, drawn while
 * the awareness sky tint is active, so the horizon past the render distance
 * shows the tinted sky colour instead of the untinted sky.
 */
public final class SkySkirt {

    /** The skirt rides this wide around the camera. */
    private static final float RADIUS = 512f;
    /** The skirt's band, relative to the camera: from 16 above down to 192 below. */
    private static final float TOP = 16f;
    private static final float BOTTOM = -192f;
    private static final int SEGMENTS = 16;

    private SkySkirt() {}

    public static void render(PoseStack matrices, ClientLevel world,
            float tickDelta, int skyColor) {
        // the untinted sky has no visible seam to cover
        if (AwarenessClient.skyTint(world, tickDelta) <= 0f) {
            return;
        }

        Matrix4f matrix = matrices.last().pose();
        CosmicMesh.Batch buffer = CosmicMesh.quads("sky skirt");
        // Forces full alpha and keeps only the RGB of skyColor, so any incoming alpha is ignored.
        int c = 0xFF000000 | (skyColor & 0xFFFFFF);
        for (int i = 0; i < SEGMENTS; i++) {
            // 16 segments of 22.5 degrees each; the last ends at 2π, closing the ring onto the
            // first.
            double a0 = 2.0 * Math.PI * i / SEGMENTS;
            double a1 = 2.0 * Math.PI * (i + 1) / SEGMENTS;
            float x0 = (float) Math.cos(a0) * RADIUS;
            float z0 = (float) Math.sin(a0) * RADIUS;
            float x1 = (float) Math.cos(a1) * RADIUS;
            float z1 = (float) Math.sin(a1) * RADIUS;
            // Top, bottom, bottom, top keeps each quad a closed rectangle; reordering twists it.
            buffer.vertex(matrix, x0, TOP, z0).color(c);
            buffer.vertex(matrix, x0, BOTTOM, z0).color(c);
            buffer.vertex(matrix, x1, BOTTOM, z1).color(c);
            buffer.vertex(matrix, x1, TOP, z1).color(c);
        }
        buffer.draw();
    }
}
