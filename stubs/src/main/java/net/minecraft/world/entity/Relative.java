// Stand-in for Minecraft's net.minecraft.world.entity.Relative: teleport coordinates taken as relative (the mod passes none).
package net.minecraft.world.entity;

public enum Relative {}
