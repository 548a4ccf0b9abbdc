// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: only used as a type.
package net.minecraft.world.item.enchantment;

public class Enchantment {}
