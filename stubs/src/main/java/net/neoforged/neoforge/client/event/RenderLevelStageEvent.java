// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RenderLevelStageEvent: posted on NeoForge.EVENT_BUS at the level-render stages the mod listens to.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4fc;

public abstract class RenderLevelStageEvent extends Event {
    private final LevelRenderState levelRenderState;
    private final PoseStack poseStack;
    private final Matrix4fc modelViewMatrix;

    protected RenderLevelStageEvent(LevelRenderState levelRenderState, PoseStack poseStack, Matrix4fc modelViewMatrix) {
        this.levelRenderState = levelRenderState;
        this.poseStack = poseStack;
        this.modelViewMatrix = modelViewMatrix;
    }

    public LevelRenderState getLevelRenderState() { return levelRenderState; }
    public PoseStack getPoseStack() { return poseStack; }
    public Matrix4fc getModelViewMatrix() { return modelViewMatrix; }

    public static class AfterSky extends RenderLevelStageEvent {
        public AfterSky(LevelRenderState state, PoseStack poseStack, Matrix4fc modelView) { super(state, poseStack, modelView); }
    }

    public static class AfterTranslucentBlocks extends RenderLevelStageEvent {
        public AfterTranslucentBlocks(LevelRenderState state, PoseStack poseStack, Matrix4fc modelView) { super(state, poseStack, modelView); }
    }
}
