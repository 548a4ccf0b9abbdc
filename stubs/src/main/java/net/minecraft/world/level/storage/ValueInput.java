// Stand-in for Minecraft's net.minecraft.world.level.storage.ValueInput: reads back what ValueOutput wrote into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;

public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) { this.tag = tag; }
    public boolean getBooleanOr(String key, boolean or) { return tag.getBooleanOr(key, or); }
    public float getFloatOr(String key, float or) { return tag.get(key) instanceof NumericTag n ? n.value().floatValue() : or; }
    public int getIntOr(String key, int or) { return tag.getIntOr(key, or); }
    /**
     * The codec is unused: the value comes back as it was stored, where Minecraft decodes the tag
     * with it.
     */
    public <T> Optional<T> read(String key, Codec<T> codec) { return Optional.ofNullable(unwrap(tag.get(key))); }
    public <T> Iterable<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> out = new ArrayList<>();
        if (tag.get(key) instanceof ListTag list) for (Tag t : list) out.add(unwrap(t));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T> T unwrap(Tag t) { return (T) (t instanceof ValueOutput.Stored s ? s.value() : t); }
}
