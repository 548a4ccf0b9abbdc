// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeManager: only a type here.
package net.minecraft.world.level.biome;

public class BiomeManager {}
