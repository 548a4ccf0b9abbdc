// Stand-in for Minecraft's net.minecraft.world.level.LevelReader: heights, light, collisions and registries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    int getHeight(Heightmap.Types type, int x, int z);
    boolean canSeeSky(BlockPos pos);
    int getBrightness(LightLayer layer, BlockPos pos);
    int getMaxLocalRawBrightness(BlockPos pos);
    int getSeaLevel();
    boolean hasChunk(int chunkX, int chunkZ);
    boolean noCollision(Entity entity, AABB box);
    RegistryAccess registryAccess();
}
