// Stand-in for Mojang's com.mojang.blaze3d.pipeline.RenderPipeline: a named GPU pipeline, built from a snippet; only its name and vertex format are kept.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;
    private final VertexFormat vertexFormat;

    public RenderPipeline(Identifier location, VertexFormat vertexFormat) {
        this.location = location;
        this.vertexFormat = vertexFormat;
    }

    public Identifier getLocation() { return location; }
    public VertexFormat getVertexFormat() { return vertexFormat; }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) builder.vertexFormat = snippet.vertexFormat();
        return builder;
    }

    public record Snippet(VertexFormat vertexFormat) {
    }

    public static class Builder {
        private Identifier location;
        private VertexFormat vertexFormat;

        public Builder withLocation(Identifier location) { this.location = location; return this; }
        /**
         * The stub ignores both this and the depth stencil state, so its pipelines carry neither;
         * the game's builder keeps both in the pipeline it builds.
         */
        public Builder withColorTargetState(ColorTargetState state) { return this; }
        public Builder withDepthStencilState(DepthStencilState state) { return this; }
        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) { vertexFormat = format; return this; }
        public RenderPipeline build() { return new RenderPipeline(location, vertexFormat); }
    }
}
