// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.HumanoidRenderState: a type only.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends ArmedEntityRenderState {
}
