// Stand-in for Mojang's com.mojang.blaze3d.systems.CommandEncoder: opens render passes.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

public class CommandEncoder {
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, OptionalInt clearColor, GpuTextureView depth, OptionalDouble clearDepth) {
        // Only the label is used here; the game also clears the given targets with the clear
        // values.
        return new RenderPass(label.get());
    }
}
