// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: factory of the damage sources used.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Each call builds a new source here, where vanilla returns one shared instance for each of
     * these fixed types.
     */
    public DamageSource magic() { return new DamageSource(DamageTypes.MAGIC, null); }
    public DamageSource fall() { return new DamageSource(DamageTypes.FALL, null); }
    public DamageSource genericKill() { return new DamageSource(DamageTypes.GENERIC_KILL, null); }
    public DamageSource lightningBolt() { return new DamageSource(DamageTypes.LIGHTNING_BOLT, null); }
    public DamageSource explosion(Entity source) { return new DamageSource(DamageTypes.EXPLOSION, source); }
    public DamageSource fallingBlock(Entity block) { return new DamageSource(DamageTypes.FALLING_BLOCK, block); }
    public DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); } // the start's player hitting something
}
