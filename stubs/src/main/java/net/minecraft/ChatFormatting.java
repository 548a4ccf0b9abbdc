// Stand-in for Minecraft's net.minecraft.ChatFormatting: the formatting codes the mod names.
package net.minecraft;

public enum ChatFormatting { DARK_GRAY, DARK_RED, LIGHT_PURPLE, OBFUSCATED, YELLOW }
