// Stand-in for Mojang's com.mojang.blaze3d.vertex.DefaultVertexFormat: the vertex layouts the mod builds.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat(16);
    public static final VertexFormat POSITION_TEX = new VertexFormat(20);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat(24);
}
