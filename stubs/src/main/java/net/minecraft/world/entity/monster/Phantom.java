// Stand-in for Minecraft's net.minecraft.world.entity.monster.Phantom: only a type here.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Phantom extends Mob {
    public Phantom(EntityType<? extends Phantom> type, Level level) { super(type, level); }
}
