// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: Minecraft's read/write helpers over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public class FriendlyByteBuf {
    protected final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public int readableBytes() { return source.readableBytes(); }
    public FriendlyByteBuf readBytes(byte[] dst) { source.readBytes(dst); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public int readInt() { return source.readInt(); }
    public long readLong() { return source.readLong(); }
    public float readFloat() { return source.readFloat(); }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }

    public int readVarInt() {
        int value = 0, shift = 0; byte b;
        // Continuation bytes are read without limit; the game's reader throws once a VarInt runs
        // past five bytes.
        do { b = source.readByte(); value |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0);
        return value;
    }
    public FriendlyByteBuf writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { source.writeByte(v & 0x7F | 0x80); v >>>= 7; }
        source.writeByte(v); return this;
    }
    /**
     * The length is taken as given; the game's reader checks it against the readable bytes and
     * throws if it is larger.
     */
    public byte[] readByteArray() { byte[] b = new byte[readVarInt()]; source.readBytes(b); return b; }
    public FriendlyByteBuf writeByteArray(byte[] b) { writeVarInt(b.length); source.writeBytes(b); return this; }
    public Identifier readIdentifier() { return Identifier.parse(new String(readByteArray(), StandardCharsets.UTF_8)); }
    public FriendlyByteBuf writeIdentifier(Identifier id) { return writeByteArray(id.toString().getBytes(StandardCharsets.UTF_8)); }
    /**
     * Three ints here, while the game packs a position into one long, so the wire formats differ.
     */
    public BlockPos readBlockPos() { return new BlockPos(readInt(), readInt(), readInt()); }
    public FriendlyByteBuf writeBlockPos(BlockPos p) { return writeInt(p.getX()).writeInt(p.getY()).writeInt(p.getZ()); }
}
