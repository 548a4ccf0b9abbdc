// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.EnumProperty: an enum-valued block state property.
package net.minecraft.world.level.block.state.properties;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private EnumProperty(String name) { super(name); }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> type) { return new EnumProperty<>(name); }
}
