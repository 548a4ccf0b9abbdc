// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderTypes: the render types the mod asks for.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public class RenderTypes {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");

    public static RenderType debugQuads() { return DEBUG_QUADS; }
    public static RenderType entityCutoutNoCull(Identifier texture) { return new RenderType("entity_cutout_no_cull(" + texture + ")"); }
    /**
     * The outline flag is ignored; only the texture goes into the name.
     */
    public static RenderType entityTranslucent(Identifier texture, boolean outline) { return new RenderType("entity_translucent(" + texture + ")"); }
    public static RenderType eyes(Identifier texture) { return new RenderType("eyes(" + texture + ")"); }
}
