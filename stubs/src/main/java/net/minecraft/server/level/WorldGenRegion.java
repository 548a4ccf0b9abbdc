// Stand-in for Minecraft's net.minecraft.server.level.WorldGenRegion: only a type here.
package net.minecraft.server.level;

public class WorldGenRegion {}
