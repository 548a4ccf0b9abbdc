// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.LivingEntityRenderState: body and head rotation, walk animation.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot, walkAnimationPos, walkAnimationSpeed;
}
