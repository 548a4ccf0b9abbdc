/*
 * Generates single chunks with the void forest generator and checks two layouts. At the shrine
 * site nearest the origin, a sculk catalyst sits four blocks above the computed floor. 600 blocks
 * east of that site there is bedrock at y -64, and at least one column is topped with black
 * concrete.
 */
package com.zalmevia.cosmichorror.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import org.junit.jupiter.api.Test;

class VoidForestChunkGeneratorTest {
    private static ChunkAccess generate(int x, int z) {
        // A right shift by 4 turns block coordinates into chunk coordinates and rounds down: x 37
        // gives chunk 2, and x -1 gives chunk -1.
        ChunkAccess chunk = new ChunkAccess(new ChunkPos(x >> 4, z >> 4));
        // join waits for the fill to finish; the generator gets null for every argument except the
        // chunk.
        new VoidForestChunkGenerator(null).fillFromNoise(null, null, null, chunk).join();
        return chunk;
    }

    @Test
    void laysItsFloorAndAShrineWhereNearestShrineSays() {
        long[] site = VoidForestChunkGenerator.nearestShrine(0, 0);
        int sx = (int) site[0], sz = (int) site[1];
        int floor = VoidForestChunkGenerator.shrineFloorY(sx, sz);
        ChunkAccess shrine = generate(sx, sz);
        assertEquals(Blocks.SCULK_CATALYST, shrine.getBlockState(new BlockPos(sx, floor + 4, sz)).getBlock());

        // Far from any shrine: bedrock at the bottom, and the forest floor under the open sky.
        ChunkAccess forest = generate(sx + 600, sz);
        int x0 = forest.getPos().getMinBlockX(), z0 = forest.getPos().getMinBlockZ();
        assertEquals(Blocks.BEDROCK, forest.getBlockState(new BlockPos(x0, -64, z0)).getBlock());
        boolean soil = false;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                // Each column is scanned downward from y 110 to its highest non-air block.
                int y = 110;
                while (forest.getBlockState(new BlockPos(x0 + lx, y, z0 + lz)).isAir()) y--;
                Block top = forest.getBlockState(new BlockPos(x0 + lx, y, z0 + lz)).getBlock();
                // A single column topped with black concrete is enough to pass.
                soil |= top == Blocks.BLACK_CONCRETE;
            }
        }
        assertTrue(soil);
    }
}
