package com.zalmevia.cosmichorror.compat;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;

/** Helper for creating packet buffers. */
public final class PacketByteBufs {
    private PacketByteBufs() {}

    /** Allocates a fresh, growable buffer. */
    public static FriendlyByteBuf create() {
        // Not taken from a pool, and it grows as writes pass its capacity.
        return new FriendlyByteBuf(Unpooled.buffer());
    }
}
