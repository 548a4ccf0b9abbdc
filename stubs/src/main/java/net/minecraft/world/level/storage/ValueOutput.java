// Stand-in for Minecraft's net.minecraft.world.level.storage.ValueOutput: writes an entity's saved values into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) { this.tag = tag; }
    public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }
    public void putFloat(String key, float value) { tag.put(key, new NumericTag(value)); }
    public void putInt(String key, int value) { tag.putInt(key, value); }
    /** The stand-in's codecs don't encode, so a value that is not already a tag is kept as it is. */
    public <T> void store(String key, Codec<T> codec, T value) { tag.put(key, wrap(value)); }
    /**
     * Ignores the codec too; Minecraft encodes each added value with it.
     */
    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        ListTag list = new ListTag();
        tag.put(key, list);
        return value -> list.add(wrap(value));
    }

    static Tag wrap(Object value) { return value instanceof Tag t ? t : new Stored(value); }

    record Stored(Object value) implements Tag {}

    public interface TypedOutputList<T> {
        void add(T value);
    }
}
