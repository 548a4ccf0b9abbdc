// Stand-in for Minecraft's net.minecraft.client.renderer.RenderPipelines: the stock pipelines and the snippet the mod uses, by name and vertex format.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

public class RenderPipelines {
    public static final RenderPipeline.Snippet DEBUG_FILLED_SNIPPET = new RenderPipeline.Snippet(DefaultVertexFormat.POSITION_COLOR);
    public static final RenderPipeline GUI_TEXTURED = stock("gui_textured", DefaultVertexFormat.POSITION_TEX_COLOR);
    public static final RenderPipeline DEBUG_QUADS = stock("debug_quads", DefaultVertexFormat.POSITION_COLOR);
    public static final RenderPipeline END_SKY = stock("end_sky", DefaultVertexFormat.POSITION_TEX_COLOR);
    public static final RenderPipeline CELESTIAL = stock("celestial", DefaultVertexFormat.POSITION_TEX);
    public static final RenderPipeline SUNRISE_SUNSET = stock("sunrise_sunset", DefaultVertexFormat.POSITION_COLOR);

    /**
     * Pipelines here carry only a name and a vertex format, while the game's also set shaders,
     * blending and depth state.
     */
    private static RenderPipeline stock(String name, VertexFormat format) {
        return new RenderPipeline(Identifier.withDefaultNamespace("pipeline/" + name), format);
    }
}
