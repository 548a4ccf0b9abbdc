// Stand-in for Mojang's com.mojang.blaze3d.pipeline.BlendFunction: the blend the mod uses.
package com.mojang.blaze3d.pipeline;

public class BlendFunction {
    public static final BlendFunction LIGHTNING = new BlendFunction();
}
