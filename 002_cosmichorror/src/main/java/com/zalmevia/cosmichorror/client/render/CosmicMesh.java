package com.zalmevia.cosmichorror.client.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.jspecify.annotations.Nullable;

/**
 * Builds geometry into a {@link Batch} and {@linkplain Batch#draw draws} it to the main render
 * target; buffer, render pass, uniforms and index buffer are all handled.
 * <p>
 * Pipelines are the caller's choice: the stock ones or the mod's own in {@link CosmicPipelines}.
 */
public final class CosmicMesh {

    private CosmicMesh() {}

    /** Position + packed colour, drawn as quads. */
    public static Batch quads(String debugName) {
        return new Batch(debugName, RenderPipelines.DEBUG_QUADS,
                DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, null);
    }

    /** Position + packed colour, drawn as quads, through a caller-supplied pipeline. */
    public static Batch quads(String debugName, RenderPipeline pipeline) {
        return new Batch(debugName, pipeline, DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.QUADS, null);
    }

    /** Position + UV + packed colour, drawn as quads sampling the given texture. */
    public static Batch texturedQuads(String debugName, Identifier texture) {
        return new Batch(debugName, RenderPipelines.END_SKY,
                DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS, texture);
    }

    /** Position + UV, drawn as quads sampling the given texture through the celestial pipeline. */
    public static Batch celestialQuads(String debugName, Identifier texture) {
        return new Batch(debugName, RenderPipelines.CELESTIAL,
                DefaultVertexFormat.POSITION_TEX, VertexFormat.Mode.QUADS, texture);
    }

    /** Position + packed colour, drawn as a triangle fan (radial gradients). */
    public static Batch fan(String debugName) {
        return fan(debugName, RenderPipelines.SUNRISE_SUNSET);
    }

    /** {@link #fan} through a caller-supplied pipeline. */
    public static Batch fan(String debugName, RenderPipeline pipeline) {
        return new Batch(debugName, pipeline, DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.TRIANGLE_FAN, null);
    }

    /** A batch of vertices sharing one pipeline, drawn once with {@link #draw()}. */
    public static final class Batch implements AutoCloseable {

        /**
         * A batch is single-use: draw() or close() frees its memory, and nothing may be added or
         * drawn after that.
         */
        private final String debugName;
        private final RenderPipeline pipeline;
        private final VertexFormat.Mode topology;
        private final @Nullable Identifier texture;
        private final ByteBufferBuilder bytes;
        private final BufferBuilder builder;
        private final Vector3f scratch = new Vector3f();
        private final Vector4f modulator = new Vector4f(1, 1, 1, 1);
        private int vertices;

        private Batch(String debugName, RenderPipeline pipeline, VertexFormat format,
                      VertexFormat.Mode topology, @Nullable Identifier texture) {
            this.debugName = debugName;
            this.pipeline = pipeline;
            this.topology = topology;
            this.texture = texture;
            // Starting size is 64 quads' worth of vertices (four each) in this format.
            bytes = new ByteBufferBuilder(format.getVertexSize() * 4 * 64);
            builder = new BufferBuilder(bytes, topology, format);
        }

        /** Scales the batch's output colour on top of per-vertex colour; the default is white, i.e. no change. */
        public Batch modulate(float r, float g, float b, float a) {
            modulator.set(r, g, b, a);
            return this;
        }

        /**
         * The position is transformed here on the CPU, which is why the pass uses an identity
         * transform. uv and color set attributes of the most recently added vertex, so they must
         * follow this call.
         */
        public Batch vertex(Matrix4f pose, float x, float y, float z) {
            scratch.set(x, y, z);
            pose.transformPosition(scratch);
            builder.addVertex(scratch.x, scratch.y, scratch.z);
            vertices++;
            return this;
        }

        /**
         * No transform is applied, so the coordinates must already be final.
         */
        public Batch vertex(float x, float y, float z) {
            builder.addVertex(x, y, z);
            vertices++;
            return this;
        }

        public Batch uv(float u, float v) {
            builder.setUv(u, v);
            return this;
        }

        public Batch color(float r, float g, float b, float a) {
            builder.setColor(r, g, b, a);
            return this;
        }

        public Batch color(int argb) {
            builder.setColor(argb);
            return this;
        }

        /** Uploads the batch, records a render pass and frees the batch's memory. */
        public void draw() {
            // build() returns null when no vertex was added. Nothing is drawn then, but the
            // finally block still frees the buffer.
            try (MeshData mesh = builder.build()) {
                if (mesh == null) return;
                submit(mesh);
            } finally {
                close();
            }
        }

        private void submit(MeshData mesh) {
            RenderTarget target = Minecraft.getInstance().getMainRenderTarget();
            // For QUADS this is 6 indices per 4 vertices, e.g. 288 vertices give 432 indices. The
            // count comes from the vertex calls made on this batch.
            int indexCount = topology.indexCount(vertices);
            try (GpuBuffer vertexBuffer = RenderSystem.getDevice()
                    .createBuffer(() -> debugName, 40, mesh.vertexBuffer())) {
                // Identity matrices and a zero offset are used because positions arrive already
                // transformed. The modulator is passed as a fresh copy.
                GpuBufferSlice uniforms = RenderSystem.getDynamicUniforms().writeTransform(
                        new Matrix4f(), new Vector4f(modulator),
                        new Vector3f(), new Matrix4f());
                AbstractTexture bound = texture == null ? null :
                        Minecraft.getInstance().getTextureManager().getTexture(texture);
                // The empty optionals mean no clear, so the pass draws over the frame already in
                // the main target, depth-tested as the pipeline sets.
                try (RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                        () -> debugName, target.getColorTextureView(), OptionalInt.empty(),
                        target.getDepthTextureView(), OptionalDouble.empty())) {
                    pass.setPipeline(pipeline);
                    RenderSystem.bindDefaultUniforms(pass);
                    pass.setUniform("DynamicTransforms", uniforms);
                    if (bound != null) {
                        pass.bindTexture("Sampler0", bound.getTextureView(), bound.getSampler());
                    }
                    pass.setVertexBuffer(0, vertexBuffer);
                    // The shared sequential index buffer splits each four-vertex quad into two
                    // triangles. Fans draw their vertices directly, without indices.
                    if (topology == VertexFormat.Mode.QUADS) {
                        RenderSystem.AutoStorageIndexBuffer indices =
                                RenderSystem.getSequentialBuffer(VertexFormat.Mode.QUADS);
                        pass.setIndexBuffer(indices.getBuffer(indexCount), indices.type());
                        pass.drawIndexed(0, 0, indexCount, 1);
                    } else {
                        pass.draw(0, vertices);
                    }
                }
            }
        }

        @Override
        public void close() {
            // Frees the native buffer memory. Call this instead of draw() when a batch is
            // abandoned.
            bytes.close();
        }
    }
}
