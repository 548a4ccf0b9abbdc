// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.WolfRenderState: a type only (a mixin adds the mimic's pose blend).
package net.minecraft.client.renderer.entity.state;

public class WolfRenderState extends LivingEntityRenderState {
}
