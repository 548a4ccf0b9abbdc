/*
 * Creates four variable-range sound events in the korkumodu namespace at class load and registers
 * each under its own location.
 */
package com.zalmevia.cosmichorror.registry;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** The mod's sounds, each listed in {@code assets/korkumodu/sounds.json}. */
public final class ModSounds {

    public static final SoundEvent VOIDMOOD = sound("voidmood");
    public static final SoundEvent SIFRELIAMBIYANS = sound("sifreliambiyans");
    public static final SoundEvent KURTOLUM = sound("kurtolum");
    public static final SoundEvent CANLIPATLAMASI = sound("canlipatlamasi");

    private ModSounds() {
    }

    /**
     * Variable range means the distance at which the sound is heard scales with the volume it is
     * played at, rather than being fixed.
     */
    private static SoundEvent sound(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("korkumodu", name));
    }

    public static void register(RegisterEvent event) {
        event.register(Registries.SOUND_EVENT, helper -> {
            // This list must name every field above. A sound left out would exist as a field but
            // not in the registry.
            for (SoundEvent sound : List.of(VOIDMOOD, SIFRELIAMBIYANS, KURTOLUM, CANLIPATLAMASI)) {
                helper.register(sound.location(), sound);
            }
        });
    }
}
