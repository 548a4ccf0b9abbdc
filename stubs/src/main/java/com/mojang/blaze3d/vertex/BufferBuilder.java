// Stand-in for Mojang's com.mojang.blaze3d.vertex.BufferBuilder: counts the vertices it is given; build() holds one vertex's size per vertex.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat format;
    private int vertices;

    public BufferBuilder(ByteBufferBuilder bytes, VertexFormat.Mode mode, VertexFormat format) { this.format = format; }

    @Override public VertexConsumer addVertex(float x, float y, float z) { vertices++; return this; }
    /**
     * Dropped here; the game writes colour into the vertex.
     */
    @Override public VertexConsumer setColor(float r, float g, float b, float a) { return this; }
    @Override public VertexConsumer setColor(int argb) { return this; }
    @Override public VertexConsumer setUv(float u, float v) { return this; }

    /** The mesh, or null when no vertex was added (as the game does). */
    public MeshData build() {
        return vertices == 0 ? null : new MeshData(ByteBuffer.allocate(vertices * format.getVertexSize()));
    }
}
