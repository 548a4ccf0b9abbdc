// Stand-in for Mojang's com.mojang.blaze3d.systems.GpuDevice: makes buffers and command encoders; no GPU behind it.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) { return new GpuBuffer(data.remaining()); }

    public CommandEncoder createCommandEncoder() { return new CommandEncoder(); }
}
