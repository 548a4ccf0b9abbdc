// Stand-in for Minecraft's net.minecraft.client.renderer.state.level.LevelRenderState: the level as extracted for a frame.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final SkyRenderState skyRenderState = new SkyRenderState();
}
