// Stand-in for Mojang's com.mojang.blaze3d.buffers.GpuBuffer: a GPU buffer, by its size in bytes.
package com.mojang.blaze3d.buffers;

public class GpuBuffer implements AutoCloseable {
    private final long size;

    public GpuBuffer(long size) { this.size = size; }

    public long size() { return size; }

    @Override
    public void close() {}
}
