// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner); this.values = values; }
    @Override protected BlockState asState() { return this; }

    /**
     * An absent property gives null here; Minecraft throws IllegalArgumentException, as its
     * setValue does for a property the block lacks.
     */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) { return (T) values.get(property); }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(property, value);
        return new BlockState(getBlock(), next);
    }
    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.getBlock() == getBlock() && s.values.equals(values); }
    @Override public int hashCode() { return getBlock().hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return getBlock() + (values.isEmpty() ? "" : values.toString()); }
}
