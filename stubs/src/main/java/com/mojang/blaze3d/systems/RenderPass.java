// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderPass: each draw is recorded as "draw <label> pipeline=<id> vertices=N [texture=<id>]".
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.util.StandInLog;

public class RenderPass implements AutoCloseable {
    private final String label;
    private RenderPipeline pipeline;
    private GpuBuffer vertices;
    private GpuTextureView texture;

    RenderPass(String label) { this.label = label; }

    public void setPipeline(RenderPipeline pipeline) { this.pipeline = pipeline; }
    public void setUniform(String name, GpuBufferSlice slice) {}
    public void bindTexture(String name, GpuTextureView view, GpuSampler sampler) { texture = view; }
    public void setVertexBuffer(int slot, GpuBuffer buffer) { vertices = buffer; }
    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.IndexType type) {}

    /**
     * Neither draw renders anything here: each only logs a line and ignores its counts, taking the
     * vertex count as the bound buffer's bytes divided by the vertex size. The game draws the
     * given range instead.
     */
    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) { record(); }
    public void draw(int firstVertex, int vertexCount) { record(); }

    private void record() {
        StandInLog.record("draw " + label + " pipeline=" + pipeline.getLocation() + " vertices="
                + vertices.size() / pipeline.getVertexFormat().getVertexSize() + (texture == null ? "" : " texture=" + texture));
    }

    @Override
    public void close() {}
}
