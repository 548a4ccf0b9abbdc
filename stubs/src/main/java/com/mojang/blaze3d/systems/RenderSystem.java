// Stand-in for Mojang's com.mojang.blaze3d.systems.RenderSystem: the device, the dynamic uniforms, the model-view matrix and the quad index buffer.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.DynamicUniforms;

import org.joml.Matrix4f;

public class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final DynamicUniforms DYNAMIC_UNIFORMS = new DynamicUniforms();
    private static final Matrix4f MODEL_VIEW = new Matrix4f();

    public static GpuDevice getDevice() { return DEVICE; }
    public static DynamicUniforms getDynamicUniforms() { return DYNAMIC_UNIFORMS; }
    public static Matrix4f getModelViewMatrix() { return MODEL_VIEW; }
    public static void bindDefaultUniforms(RenderPass pass) {}

    /**
     * The stub makes a new buffer on each call and always uses int indices; the game shares one
     * buffer per mode and starts it on short indices.
     */
    public static AutoStorageIndexBuffer getSequentialBuffer(VertexFormat.Mode mode) { return new AutoStorageIndexBuffer(); }

    public static final class AutoStorageIndexBuffer {
        public GpuBuffer getBuffer(int indexCount) { return new GpuBuffer(indexCount * 4L); }
        public VertexFormat.IndexType type() { return VertexFormat.IndexType.INT; }
    }
}
