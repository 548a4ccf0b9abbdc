// Stand-in for Minecraft's com.mojang.blaze3d.pipeline.RenderPipeline: a type only, so far (rendering fills it).
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
