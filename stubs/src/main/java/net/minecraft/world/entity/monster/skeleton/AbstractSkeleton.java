// Stand-in for Minecraft's net.minecraft.world.entity.monster.skeleton.AbstractSkeleton: only a type here.
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Minecraft's version extends Monster instead.
 */
public abstract class AbstractSkeleton extends PathfinderMob {
    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) { super(type, level); }
}
