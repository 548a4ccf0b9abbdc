// Stand-in for Minecraft's net.minecraft.world.level.block.LightBlock: the invisible light source with a 0-15 level.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LightBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    public LightBlock(Properties properties) {
        super(properties.lightLevel(state -> state.getValue(LEVEL)));
        registerDefaultState(defaultBlockState().setValue(LEVEL, 15));
    }
}
