// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome: placeholder declared early (foundation) for generic signatures; its owner fills it in.
package net.minecraft.world.level.biome;

public final class Biome {}
