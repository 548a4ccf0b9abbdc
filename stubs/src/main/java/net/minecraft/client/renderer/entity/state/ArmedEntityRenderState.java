// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.ArmedEntityRenderState: a type only.
package net.minecraft.client.renderer.entity.state;

public class ArmedEntityRenderState extends LivingEntityRenderState {
}
