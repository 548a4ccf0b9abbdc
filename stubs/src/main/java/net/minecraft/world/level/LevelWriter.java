// Stand-in for Minecraft's net.minecraft.world.level.LevelWriter: block changes and new entities.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    boolean setBlock(BlockPos pos, BlockState state, int flags);
    boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker);
    boolean addFreshEntity(Entity entity);

    default boolean destroyBlock(BlockPos pos, boolean drop) { return destroyBlock(pos, drop, null); }
}
