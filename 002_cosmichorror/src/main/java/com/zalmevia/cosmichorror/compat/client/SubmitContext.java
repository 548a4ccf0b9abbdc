/*
 * Bundles the pose stack, submit collector and camera render state for a SUBMIT listener;
 * accessors hand back the stored references, and camera-derived values are read from the camera
 * state when asked.
 */
package com.zalmevia.cosmichorror.compat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Context passed to {@link WorldRenderEvents#SUBMIT} listeners. The
 * {@code collector} is the vanilla {@link SubmitNodeCollector}.
 */
public final class SubmitContext {
    private final PoseStack matrices;
    private final SubmitNodeCollector collector;
    private final CameraRenderState camera;

    /**
     * Package-private, so contexts are built by WorldRenderEvents.fireSubmit rather than by
     * listeners; arguments are kept as given without copying.
     */
    SubmitContext(PoseStack matrices, SubmitNodeCollector collector, CameraRenderState camera) {
        this.matrices = matrices;
        this.collector = collector;
        this.camera = camera;
    }

    public PoseStack matrixStack() {
        return matrices;
    }

    public SubmitNodeCollector collector() {
        return collector;
    }

    public CameraRenderState camera() {
        return camera;
    }

    public Vec3 cameraPos() {
        return camera.pos;
    }

    public Matrix4f projectionMatrix() {
        return camera.projectionMatrix;
    }

    /**
     * Reads the client's live delta tracker instead of a value captured when the context was
     * built.
     */
    public DeltaTracker tickCounter() {
        return Minecraft.getInstance().getDeltaTracker();
    }
}
