/*
 * When the noSpawns config is enabled, it fails Mob.checkSpawnRules for configured mob families:
 * drowned, zombies, skeletons, phantoms, villagers and iron golems. Spawns from spawn items,
 * commands, dispensers and buckets are exempt. Each family has its own flag, and other mobs are
 * untouched.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public class MobSpawnBlockMixin {

    @Inject(method = "checkSpawnRules(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/EntitySpawnReason;)Z", at = @At("HEAD"), cancellable = true)
    private void cosmichorror$blockSpawn(LevelAccessor world, EntitySpawnReason spawnReason, CallbackInfoReturnable<Boolean> cir) {
        CosmicHorrorConfig.NoSpawns cfg = CosmicHorrorConfig.get().noSpawns;
        if (!cfg.enabled) return;

        // These spawns come from direct player or command action, so they return before the type
        // checks and keep vanilla rules.
        if (spawnReason == EntitySpawnReason.SPAWN_ITEM_USE
                || spawnReason == EntitySpawnReason.COMMAND
                || spawnReason == EntitySpawnReason.DISPENSER
                || spawnReason == EntitySpawnReason.BUCKET) return;

        boolean block;
        Object self = this;
        // Drowned is tested before Zombie because a Drowned is also a Zombie. The drowned flag
        // must win, otherwise the zombies flag would govern drowned too.
        if (self instanceof Drowned)             block = cfg.drowned;
        else if (self instanceof Zombie)         block = cfg.zombies;
        else if (self instanceof AbstractSkeleton) block = cfg.skeletons;
        else if (self instanceof Phantom)        block = cfg.phantoms;
        else if (self instanceof Villager)       block = cfg.villagers;
        else if (self instanceof IronGolem)      block = cfg.ironGolems;
        else return;

        // Only forces a failure; when the flag is off, vanilla spawn rules still decide.
        if (block) cir.setReturnValue(false);
    }
}
