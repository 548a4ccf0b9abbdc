package com.zalmevia.cosmichorror.client.render;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * Humanoid model with arms and legs pinned still; only the warden's right arm is raised, by
 * armRaise.
 */
public class WatcherModel extends HumanoidModel<WatcherRenderState> {
    /** Warden raised-arm hold, carried from the render state (0..1). */
    public float armRaise;

    public WatcherModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(WatcherRenderState state) {
        super.setupAnim(state);
        armRaise = state.armRaise;
        // Both arms are pinned still, overriding vanilla's arm animation.
        rightArm.xRot = 0.0F;
        leftArm.xRot = 0.0F;
        rightArm.zRot = 0.0F;
        leftArm.zRot = 0.0F;
        // armRaise 1 gives xRot -π and zRot -0.14; at 0.5 each is halved.
        if (armRaise > 0.0F) {
            // rotX -PI lifts the arm straight up; a touch of outward roll clears the head
            rightArm.xRot = -(float) Math.PI * armRaise;
            rightArm.zRot = -0.14F * armRaise;
        }

        // Legs stay frozen instead of walking.
        rightLeg.xRot = 0.0F;
        leftLeg.xRot = 0.0F;
        // The head follows the entity's own rotation.
        head.xRot = state.xRot * ((float) Math.PI / 180F);
        head.yRot = state.yRot * ((float) Math.PI / 180F);
    }
}
