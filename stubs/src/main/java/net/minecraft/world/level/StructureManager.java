// Stand-in for Minecraft's net.minecraft.world.level.StructureManager: only a type here.
package net.minecraft.world.level;

public class StructureManager {}
