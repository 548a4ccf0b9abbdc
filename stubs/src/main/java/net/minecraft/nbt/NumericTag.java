// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (ByteTag, LongTag...): an NBT number.
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {}
