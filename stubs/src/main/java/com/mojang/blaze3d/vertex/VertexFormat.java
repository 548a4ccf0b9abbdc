// Stand-in for Mojang's com.mojang.blaze3d.vertex.VertexFormat: a vertex layout, by its size in bytes; draw modes and index types.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final int vertexSize;

    VertexFormat(int vertexSize) { this.vertexSize = vertexSize; }

    public int getVertexSize() { return vertexSize; }

    public enum Mode {
        TRIANGLE_FAN, QUADS;

        public int indexCount(int vertices) { return this == QUADS ? vertices / 4 * 6 : vertices; }
    }

    public enum IndexType { SHORT, INT }
}
