// Stand-in for Minecraft's net.minecraft.world.level.LevelHeightAccessor: the vertical build range.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();
    int getHeight();
    default int getMaxY() { return getMinY() + getHeight() - 1; }
}
