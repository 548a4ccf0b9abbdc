// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes: the damage type keys the mod and the stand-in use.
package net.minecraft.world.damagesource;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface DamageTypes {
    /**
     * Only ten of vanilla's damage type keys exist here.
     */
    ResourceKey<DamageType> IN_WALL = key("in_wall"), CRAMMING = key("cramming"), FALL = key("fall"), FLY_INTO_WALL = key("fly_into_wall"),
            MAGIC = key("magic"), GENERIC_KILL = key("generic_kill"), EXPLOSION = key("explosion"), LIGHTNING_BOLT = key("lightning_bolt"),
            FALLING_BLOCK = key("falling_block"), PLAYER_ATTACK = key("player_attack");

    private static ResourceKey<DamageType> key(String name) { return new ResourceKey<>(Identifier.withDefaultNamespace("damage_type"), Identifier.withDefaultNamespace(name)); }
}
