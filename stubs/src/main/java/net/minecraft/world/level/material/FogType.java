// Stand-in for Minecraft's net.minecraft.world.level.material.FogType: what the camera is in.
package net.minecraft.world.level.material;

/**
 * Only NONE; Minecraft also has values such as WATER and LAVA.
 */
public enum FogType { NONE }
