/*
 * Renders the Totem Reaper on the player model with a glow layer, and after each drawn frame
 * rebuilds the right-hand transform for the client tracker. Extraction fills the hidden and
 * tracked flags from TotemReaperClient and advances the shared pose that the model's setupAnim
 * later reads. Submit then draws the model and captures the hand socket, unless the model is
 * hidden.
 */
package com.zalmevia.cosmichorror.client.render;

import com.zalmevia.cosmichorror.entity.TotemReaperEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public class TotemReaperRenderer
        extends HumanoidMobRenderer<TotemReaperEntity, TotemReaperRenderState, TotemReaperModel> {

    @Override
    public TotemReaperRenderState createRenderState() {
        return new TotemReaperRenderState();
    }

    @Override
    public void extractRenderState(TotemReaperEntity entity, TotemReaperRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.modelHidden = com.zalmevia.cosmichorror.client.TotemReaperClient.isModelHidden(entity);
        state.tracked = com.zalmevia.cosmichorror.client.TotemReaperClient.isTracked(entity);
        // Advance the pose here, once per rendered frame
        com.zalmevia.cosmichorror.client.TotemReaperClient.updatePose(
                entity, state.ageInTicks, state.yRot, state.xRot);
    }

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("korkumodu", "textures/entity/totem_reaper.png");

    public TotemReaperRenderer(EntityRendererProvider.Context context) {
        // Player model supplies walk-cycle limb animation
        super(context, new TotemReaperModel(context.bakeLayer(ModelLayers.PLAYER)), 0.5F);
        // The glow layer takes this renderer as its parent, so it draws the same model as the
        // body.
        addLayer(new ReaperGlowFeature(this));
    }

    @Override
    public Identifier getTextureLocation(TotemReaperRenderState state) {
        return TEXTURE;
    }

    @Override
    public void submit(TotemReaperRenderState state, PoseStack matrices,
                       SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.modelHidden) {
            return; // model withheld: nothing is submitted and no socket is captured
        }
        super.submit(state, matrices, collector, camera);
        // This runs after super.submit, so the capture reads the right-arm angles and offsets left
        // on the model by this frame's submit.
        captureHandSocket(state);
    }

    /**
     * Re-derives the right-hand socket — the base render transform composed with the
     * right-arm model part's pivot and current pose — and hands it to the client tracker.
     */
    private void captureHandSocket(TotemReaperRenderState state) {
        // Rebuilds the body transform: move to the entity position, turn by 180 minus the body
        // yaw, flip x and y, then shift by -1.501 so part pivots line up with the feet.
        Matrix4f m = new Matrix4f()
                .translate((float) state.x, (float) state.y, (float) state.z)
                .rotateY((float) Math.toRadians(180.0F - state.bodyRot))
                .scale(-1.0F, -1.0F, 1.0F)
                .translate(0.0F, -1.501F, 0.0F); // feet-origin model space
        // Part offsets are in sixteenths of a block, so they are divided by 16. For example, a
        // pivot x of -5 becomes -0.3125.
        Matrix4f pivot = new Matrix4f(m).translate(
                model.rightArm.x / 16.0F, model.rightArm.y / 16.0F, model.rightArm.z / 16.0F);
        Matrix4f arm = new Matrix4f(pivot);
        // The rotation is applied in Z, Y, X order. It is skipped when all three angles are zero,
        // which leaves arm equal to pivot.
        if (model.rightArm.xRot != 0.0F || model.rightArm.yRot != 0.0F || model.rightArm.zRot != 0.0F) {
            arm.rotateZYX(model.rightArm.zRot, model.rightArm.yRot, model.rightArm.xRot);
        }
        // Both the bare pivot and the rotated arm matrix are handed over, together with the
        // tracked flag.
        com.zalmevia.cosmichorror.client.TotemReaperClient.onHandSocketCaptured(
                state.tracked, pivot, arm);
    }
}
