// Stand-in for Minecraft's net.minecraft.world.effect.MobEffect: an effect, known by its id.
package net.minecraft.world.effect;

public record MobEffect(String id) {}
