// Stand-in for Minecraft's net.minecraft.world.level.chunk.ChunkAccess: plain, a chunk's block map (air by default) and heightmaps.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class ChunkAccess {
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);

    public ChunkAccess(ChunkPos pos) { this.pos = pos; }

    public ChunkPos getPos() { return pos; }
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    /**
     * The flags are ignored and no heightmap is updated; Minecraft's chunks update their
     * heightmaps on each set.
     */
    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) { return blocks.put(pos.immutable(), state); }
    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) { return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t)); }
}
