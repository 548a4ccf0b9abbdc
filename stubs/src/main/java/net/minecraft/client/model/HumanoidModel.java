// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: head, body, arms and legs; setupAnim (a mixin target) looks and walks.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.util.Mth;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> {
    public ModelPart head, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm").setInitialPose(-5.0F, 2.0F, 0.0F, 0.0F);
        leftArm = root.getChild("left_arm").setInitialPose(5.0F, 2.0F, 0.0F, 0.0F);
        rightLeg = root.getChild("right_leg").setInitialPose(-1.9F, 12.0F, 0.0F, 0.0F);
        leftLeg = root.getChild("left_leg").setInitialPose(1.9F, 12.0F, 0.0F, 0.0F);
    }

    @Override
    public void setupAnim(T state) {
        super.setupAnim(state);
        head.yRot = state.yRot * (Mth.PI / 180.0F);
        head.xRot = state.xRot * (Mth.PI / 180.0F);
        // Only head look and walk swing are posed; crouching, swimming, attack swings, held-item
        // arm poses and idle bobbing are left out.
        float swing = Mth.cos(state.walkAnimationPos * 0.6662F) * state.walkAnimationSpeed;
        rightArm.xRot = -swing;
        leftArm.xRot = swing;
        rightLeg.xRot = swing * 1.4F;
        leftLeg.xRot = -swing * 1.4F;
    }
}
