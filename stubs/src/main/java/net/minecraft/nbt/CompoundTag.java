// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: a string-keyed NBT map.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {};
    /**
     * Keys keep insertion order here; the game's compound tag is backed by a hash map, so its
     * keySet order is not insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Set<String> keySet() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag get(String key) { return tags.get(key); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void remove(String key) { tags.remove(key); }
    public void putBoolean(String key, boolean v) { put(key, new NumericTag((byte) (v ? 1 : 0))); }
    public void putInt(String key, int v) { put(key, new NumericTag(v)); }
    public void putLong(String key, long v) { put(key, new NumericTag(v)); }
    public boolean getBooleanOr(String key, boolean or) { return tags.get(key) instanceof NumericTag n ? n.value().byteValue() != 0 : or; }
    public int getIntOr(String key, int or) { return tags.get(key) instanceof NumericTag n ? n.value().intValue() : or; }
    public long getLongOr(String key, long or) { return tags.get(key) instanceof NumericTag n ? n.value().longValue() : or; }
    public CompoundTag getCompoundOrEmpty(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }
}
