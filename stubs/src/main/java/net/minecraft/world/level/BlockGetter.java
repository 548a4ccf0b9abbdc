// Stand-in for Minecraft's net.minecraft.world.level.BlockGetter: block lookup and ray clipping.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /** Steps along the ray (a tenth of a block at a time) to the first block with a collision shape. */
    default BlockHitResult clip(ClipContext context) {
        // Samples the ray every tenth of a block rather than tracing it exactly as Minecraft does,
        // so the hit point lies inside the block, not on its face.
        Vec3 from = context.getFrom(), to = context.getTo(), step = to.subtract(from);
        int steps = Math.max(1, (int) Math.ceil(step.length() * 10));
        BlockPos previous = BlockPos.containing(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 at = from.add(step.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(at);
            if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) {
                Direction face = pos.getY() < previous.getY() ? Direction.UP : pos.getY() > previous.getY() ? Direction.DOWN
                        : pos.getX() < previous.getX() ? Direction.EAST : pos.getX() > previous.getX() ? Direction.WEST
                        : pos.getZ() < previous.getZ() ? Direction.SOUTH : Direction.NORTH;
                return new BlockHitResult(at, face, pos, false);
            }
            previous = pos;
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }
}
