/*
 * Poses the player-based reaper model each frame. The base humanoid walk cycle runs first. Then,
 * for the tracked reaper only, joint angles are overwritten from static pose fields on
 * TotemReaperClient. Because those fields are static and shared, only the tracked reaper takes
 * that pose; the others keep the plain walk. Hunch and flight weights then blend extra offsets on
 * top of the copied angles.
 */
package com.zalmevia.cosmichorror.client.render;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

public class TotemReaperModel extends HumanoidModel<TotemReaperRenderState> {

    public TotemReaperModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(TotemReaperRenderState state) {
        super.setupAnim(state); // base walk cycle (swing legs forward/back)
        if (!state.tracked) return; // the spring-driven pose is the tracked reaper's alone
        head.yRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseHeadYaw;
        head.xRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseHeadPitch;
        head.zRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseHeadRoll;
        body.xRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseBodyPitch;
        body.yRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseBodyYaw;
        body.zRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseBodyRoll;
        rightArm.xRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseRArmPitch;
        rightArm.yRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseRArmYaw;
        rightArm.zRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseRArmRoll;
        leftArm.xRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseLArmPitch;
        leftArm.yRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseLArmYaw;
        leftArm.zRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseLArmRoll;

        // Global hunch offsets (blended by poseHunch)
        float hunch = com.zalmevia.cosmichorror.client.TotemReaperClient.poseHunch;
        // head.z is assigned while head.y is added to, so the head's depth comes only from hunch
        // while its height stacks on the base pose; at hunch 1 the head shifts by -1.4 on z and
        // +0.6 on y.
        head.z = -1.4F * hunch; head.y += 0.6F * hunch;
        rightArm.y += 1.0F * hunch; leftArm.y += 0.7F * hunch;
        rightArm.z = -0.8F * hunch; leftArm.z = -0.5F * hunch;

        // Gate the walk-cycle legs out when flying; the flying leg pose takes over
        float fly = com.zalmevia.cosmichorror.client.TotemReaperClient.poseFly;
        // At fly 0 the walk swing is damped to 60%, or to 52% plus a small bias on the left leg;
        // at fly 1 the walk term drops out and only the flying angle remains. For example, with a
        // walk angle of 0.5 and fly 0.5, the right leg gets 0.15 plus poseLegFlyR.
        rightLeg.xRot = rightLeg.xRot * 0.60F * (1F - fly)
                + com.zalmevia.cosmichorror.client.TotemReaperClient.poseLegFlyR;
        leftLeg.xRot = (leftLeg.xRot * 0.52F + 0.035F) * (1F - fly)
                + com.zalmevia.cosmichorror.client.TotemReaperClient.poseLegFlyL;
        // The two legs take mirrored yaw, so they splay symmetrically.
        rightLeg.yRot = com.zalmevia.cosmichorror.client.TotemReaperClient.poseLegYaw;
        leftLeg.yRot = -com.zalmevia.cosmichorror.client.TotemReaperClient.poseLegYaw;
    }
}
