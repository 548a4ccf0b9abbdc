// Stand-in for Minecraft's net.minecraft.client.renderer.DynamicUniforms: per-draw transform uniforms (nothing is uploaded).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix4fc;
import org.joml.Vector3fc;
import org.joml.Vector4fc;

public class DynamicUniforms {
    public GpuBufferSlice writeTransform(Matrix4fc modelView, Vector4fc colorModulator, Vector3fc modelOffset, Matrix4fc textureMatrix) {
        return new GpuBufferSlice();
    }
}
