// Stand-in for Minecraft's net.minecraft.world.entity.EntitySpawnReason: why an entity was spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason { EVENT, COMMAND, SPAWN_ITEM_USE, DISPENSER, BUCKET }
