// Stand-in for Minecraft's net.minecraft.world.entity.Pose: an entity's body pose.
package net.minecraft.world.entity;

public enum Pose { STANDING, SLEEPING, SWIMMING }
