// Stand-in for Minecraft's net.minecraft.nbt.ListTag: an NBT list.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public Optional<String> getString(int i) { return i < list.size() && list.get(i) instanceof StringTag s ? Optional.of(s.value()) : Optional.empty(); }
    public String getStringOr(int i, String or) { return getString(i).orElse(or); }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }
}
