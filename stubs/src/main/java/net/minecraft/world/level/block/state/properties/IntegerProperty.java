// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.IntegerProperty: an int block state property.
package net.minecraft.world.level.block.state.properties;

public final class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name) { super(name); }
    /**
     * min and max are ignored here; Minecraft checks them.
     */
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name); }
}
