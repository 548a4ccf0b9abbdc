// Stand-in for Minecraft's net.minecraft.client.renderer.RenderPipelines: the GUI pipeline the HUD blits with (rendering fills the rest).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class RenderPipelines {
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline();
}
