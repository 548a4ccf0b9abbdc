// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: only used as a type.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
