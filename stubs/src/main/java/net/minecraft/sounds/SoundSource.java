// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: sound categories the mod names.
package net.minecraft.sounds;

public enum SoundSource { AMBIENT, BLOCKS, HOSTILE, NEUTRAL, PLAYERS }
