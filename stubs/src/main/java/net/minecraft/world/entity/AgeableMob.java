// Stand-in for Minecraft's net.minecraft.world.entity.AgeableMob: a mob with a baby form (only a supertype here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }
}
