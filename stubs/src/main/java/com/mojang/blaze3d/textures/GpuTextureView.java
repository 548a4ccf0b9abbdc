// Stand-in for Mojang's com.mojang.blaze3d.textures.GpuTextureView: a texture, by its label.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
    private final String label;

    public GpuTextureView(String label) { this.label = label; }

    @Override
    public String toString() { return label; }
}
