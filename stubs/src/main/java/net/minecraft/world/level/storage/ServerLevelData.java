// Stand-in for Minecraft's net.minecraft.world.level.storage.ServerLevelData: a server level's data.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends LevelData {}
