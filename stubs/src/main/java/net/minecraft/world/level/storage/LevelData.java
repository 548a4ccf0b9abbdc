// Stand-in for Minecraft's net.minecraft.world.level.storage.LevelData: where players respawn.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface LevelData {
    RespawnData getRespawnData();

    record RespawnData(BlockPos pos) {}
}
