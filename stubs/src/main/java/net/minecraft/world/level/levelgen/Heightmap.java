// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap: the top block of each column of a chunk, per kind.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

public class Heightmap {
    private final Types type;
    private final int[] heights = new int[256];

    public Heightmap(ChunkAccess chunk, Types type) { this.type = type; java.util.Arrays.fill(heights, Integer.MIN_VALUE); }
    /** Raises the column's height when the placed block counts for this kind. */
    public boolean update(int x, int y, int z, BlockState state) {
        int i = (x & 15) + (z & 15) * 16;
        // Never lowers a column; Minecraft rescans downward when the top block stops counting.
        if (y < heights[i] || !type.isOpaque().test(state)) return false;
        heights[i] = y + 1;
        return true;
    }

    public enum Types {
        WORLD_SURFACE_WG(s -> !s.isAir()), WORLD_SURFACE(s -> !s.isAir()), OCEAN_FLOOR_WG(BlockState::blocksMotion),
        MOTION_BLOCKING(BlockState::blocksMotion), MOTION_BLOCKING_NO_LEAVES(s -> s.blocksMotion() && !s.is(BlockTags.LEAVES));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }
        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}
