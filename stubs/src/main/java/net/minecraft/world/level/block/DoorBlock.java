// Stand-in for Minecraft's net.minecraft.world.level.block.DoorBlock: a two-block door that opens and closes.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public class DoorBlock extends Block {
    public DoorBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH)
                .setValue(BlockStateProperties.OPEN, false).setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER));
    }

    /** Opens or closes both halves. */
    public void setOpen(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        // Unlike Minecraft, plays no sound or game event and sets the other half directly instead
        // of through neighbour shape updates.
        if (state.getValue(BlockStateProperties.OPEN) == open) return;
        level.setBlock(pos, state.setValue(BlockStateProperties.OPEN, open), 10);
        BlockPos other = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        BlockState otherState = level.getBlockState(other);
        if (otherState.is(this)) level.setBlock(other, otherState.setValue(BlockStateProperties.OPEN, open), 10);
    }
}
