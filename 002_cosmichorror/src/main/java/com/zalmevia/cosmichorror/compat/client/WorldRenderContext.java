/*
 * Holds the matrices and camera state a world-render listener draws with, capturing the partial
 * tick at construction.
 */
package com.zalmevia.cosmichorror.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public final class WorldRenderContext {
    private final PoseStack matrices;
    private final Matrix4f modelView;
    private final CameraRenderState camera;
    private final float tickDelta;

    WorldRenderContext(PoseStack matrices, Matrix4fc modelView, CameraRenderState camera, float tickDelta) {
        // Copying the model-view matrix keeps later changes to the caller's matrix from leaking
        // into this context.
        this.modelView = new Matrix4f(modelView);
        this.matrices = new PoseStack();
        this.matrices.mulPose(this.modelView);
        // A null stack is allowed; the pose is then just the model-view copy, as when
        // WorldRenderEvents.fire passes null.
        if (matrices != null) {
            this.matrices.mulPose(matrices.last().pose());
        }
        this.camera = camera;
        this.tickDelta = tickDelta;
    }

    public PoseStack matrixStack() {
        return matrices;
    }

    /**
     * Returns the internal copy itself, so edits made by one listener persist for the others
     * sharing this context.
     */
    public Matrix4f modelViewMatrix() {
        return modelView;
    }

    public Matrix4f projectionMatrix() {
        return camera.projectionMatrix;
    }

    public CameraRenderState camera() {
        return camera;
    }

    public Vec3 cameraPos() {
        return camera.pos;
    }

    public DeltaTracker tickCounter() {
        return Minecraft.getInstance().getDeltaTracker();
    }

    public float tickDelta() {
        return tickDelta;
    }
}
