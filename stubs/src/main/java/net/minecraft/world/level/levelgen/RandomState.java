// Stand-in for Minecraft's net.minecraft.world.level.levelgen.RandomState: only a type here.
package net.minecraft.world.level.levelgen;

public final class RandomState {}
