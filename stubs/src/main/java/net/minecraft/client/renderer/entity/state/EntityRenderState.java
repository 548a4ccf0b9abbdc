// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState: a type only, so far (rendering fills it).
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
}
