// Stand-in for Minecraft's net.minecraft.client.renderer.texture.AbstractTexture: a loaded texture's view (labelled with its id) and sampler.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

public class AbstractTexture {
    private final GpuTextureView view;
    private final GpuSampler sampler = new GpuSampler();

    public AbstractTexture(String label) { view = new GpuTextureView(label); }

    public GpuTextureView getTextureView() { return view; }
    public GpuSampler getSampler() { return sampler; }
}
