/*
 * Defines a biome registry key under the korkumodu namespace and a register hook; nothing here
 * injects that biome into world generation.
 */
package com.zalmevia.cosmichorror.worldgen;

import com.zalmevia.cosmichorror.CosmicHorror;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public class NullBiomeInjector {

    public static final ResourceKey<Biome> NULL_BIOME = ResourceKey.create(
            Registries.BIOME,
            Identifier.fromNamespaceAndPath("korkumodu", "null_biome")
    );

    /**
     * Only writes an info line to the mod logger; it changes no registry or biome source.
     */
    public static void register() {
        CosmicHorror.LOGGER.info("NullBiomeInjector registered. See class javadoc to enable Overworld null_biome generation (TerraBlender or a MultiNoiseBiomeSource mixin).");
    }
}
