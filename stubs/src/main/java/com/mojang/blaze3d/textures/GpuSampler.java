// Stand-in for Mojang's com.mojang.blaze3d.textures.GpuSampler: a type only.
package com.mojang.blaze3d.textures;

public class GpuSampler {
}
