package com.zalmevia.cosmichorror.worldgen;

import com.zalmevia.cosmichorror.CosmicHorror;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.biome.v1.ModificationPhase;
import net.minecraft.class_1959;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class NullBiomeInjector {

    public static final class_5321<class_1959> NULL_BIOME = class_5321.method_29179(
            class_7924.field_41236,
            new class_2960("korkumodu", "null_biome")
    );

    public static void register() {
        // Registers an empty modification for the null biome
        BiomeModifications.create(new class_2960("korkumodu", "null_biome_tweaks"))
                .add(ModificationPhase.ADDITIONS,
                        BiomeSelectors.includeByKey(NULL_BIOME),
                        context -> {});

        CosmicHorror.LOGGER.info("NullBiomeInjector registered. See class javadoc to enable Overworld null_biome generation (TerraBlender or a MultiNoiseBiomeSource mixin).");
    }
}
