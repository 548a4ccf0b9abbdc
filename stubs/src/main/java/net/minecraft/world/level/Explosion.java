// Stand-in for Minecraft's net.minecraft.world.level.Explosion: only used as a type.
package net.minecraft.world.level;

public interface Explosion {}
