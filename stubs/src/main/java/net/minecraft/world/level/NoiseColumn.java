// Stand-in for Minecraft's net.minecraft.world.level.NoiseColumn: only its constructor here (nothing reads the column).
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public final class NoiseColumn {
    public NoiseColumn(int minY, BlockState[] column) {}
}
