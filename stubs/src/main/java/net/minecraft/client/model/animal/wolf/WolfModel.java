// Stand-in for Minecraft's net.minecraft.client.model.animal.wolf.WolfModel: head, body, legs, tail; setupAnim(WolfRenderState) is a mixin target.
package net.minecraft.client.model.animal.wolf;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.util.Mth;

public abstract class WolfModel extends EntityModel<WolfRenderState> {
    protected ModelPart head, body, rightHindLeg, leftHindLeg, rightFrontLeg, leftFrontLeg, tail;

    protected WolfModel(ModelPart root) {
        super(root);
        head = root.getChild("head").setInitialPose(-1.0F, 13.5F, -7.0F, 0.0F);
        body = root.getChild("body").setInitialPose(0.0F, 14.0F, 2.0F, Mth.PI / 2.0F);
        rightHindLeg = root.getChild("right_hind_leg").setInitialPose(-2.5F, 16.0F, 7.0F, 0.0F);
        leftHindLeg = root.getChild("left_hind_leg").setInitialPose(0.5F, 16.0F, 7.0F, 0.0F);
        rightFrontLeg = root.getChild("right_front_leg").setInitialPose(-2.5F, 16.0F, -4.0F, 0.0F);
        leftFrontLeg = root.getChild("left_front_leg").setInitialPose(0.5F, 16.0F, -4.0F, 0.0F);
        tail = root.getChild("tail").setInitialPose(-1.0F, 12.0F, 8.0F, 0.6F);
    }

    @Override
    public void setupAnim(WolfRenderState state) {
        super.setupAnim(state);
        float swing = Mth.cos(state.walkAnimationPos * 0.6662F) * 1.4F * state.walkAnimationSpeed;
        rightHindLeg.xRot = swing;
        leftHindLeg.xRot = -swing;
        rightFrontLeg.xRot = -swing;
        leftFrontLeg.xRot = swing;
        head.xRot = state.xRot * (Mth.PI / 180.0F);
        head.yRot = state.yRot * (Mth.PI / 180.0F);
    }
}
