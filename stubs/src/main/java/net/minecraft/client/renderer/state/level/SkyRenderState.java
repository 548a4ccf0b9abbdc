// Stand-in for Minecraft's net.minecraft.client.renderer.state.level.SkyRenderState: the sky as extracted for a frame.
package net.minecraft.client.renderer.state.level;

public class SkyRenderState {
    public int skyColor;
}
