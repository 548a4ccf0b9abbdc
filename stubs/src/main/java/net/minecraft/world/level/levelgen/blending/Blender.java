// Stand-in for Minecraft's net.minecraft.world.level.levelgen.blending.Blender: only a type here.
package net.minecraft.world.level.levelgen.blending;

public class Blender {}
