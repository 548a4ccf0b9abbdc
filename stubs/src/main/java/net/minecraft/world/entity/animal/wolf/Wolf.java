// Stand-in for Minecraft's net.minecraft.world.entity.animal.wolf.Wolf: a tamable wolf.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    private int remainingPersistentAngerTime;

    public Wolf(EntityType<? extends Wolf> type, Level level) { super(type, level); }

    /** Kept only: the stand-in has no AI for an angry wolf to act on. */
    public int getRemainingPersistentAngerTime() { return remainingPersistentAngerTime; }
    public void setRemainingPersistentAngerTime(int ticks) { remainingPersistentAngerTime = ticks; }
}
