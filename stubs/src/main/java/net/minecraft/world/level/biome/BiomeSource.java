// Stand-in for Minecraft's net.minecraft.world.level.biome.BiomeSource: plain, only a type and its codec.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

public abstract class BiomeSource {
    public static final Codec<BiomeSource> CODEC = new Codec<>() {};
}
