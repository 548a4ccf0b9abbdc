package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1493;
import net.minecraft.class_238;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Werewolf haunting.
 *
 * <p>
 * Between config-defined moon times, any wolf owned by a nearby player may snap into a "haunted"
 * state: it becomes angry for a short time, plays a sound, leaps in a random direction
 * and looks toward where it leaps.
 * Driven both by
 * a once-per-second server tick and by {@link #trigger}.
 * </p>
 */
public class HauntedPets {

    private static final Random RANDOM = new Random();

    /** Registers the once-per-second haunting tick. */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick) server -> {
            CosmicHorrorConfig.WolfHaunt cfg = CosmicHorrorConfig.get().wolfHaunt;
            if (!cfg.enabled || !EventGate.ready()) return;

            if (server.method_3780() % 20 == 0) {
                for (class_3222 player : server.method_3760().method_14571()) {
                    long time = player.method_37908().method_8532() % 24000L;
                    boolean isMoonTime = (time >= cfg.moonStartTime && time <= cfg.moonEndTime);

                    if (isMoonTime) {
                        class_238 area = new class_238(player.method_24515()).method_1014(cfg.radius);
                        player.method_37908()
                                .method_8390(
                                        class_1493.class,
                                        area,
                                        w -> w.method_6181() && player.method_5667().equals(w.method_6139()))
                                .forEach(w -> {
                                    if (RANDOM.nextDouble() < cfg.chancePerSecond) {
                                        hauntWolf(w);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Haunts every tamed wolf owned by {@code player} within the configured radius.
     */
    public static void trigger(class_3222 player) {
        CosmicHorrorConfig.WolfHaunt cfg = CosmicHorrorConfig.get().wolfHaunt;
        class_238 area = new class_238(player.method_24515()).method_1014(cfg.radius);
        player.method_37908()
                .method_8390(
                        class_1493.class,
                        area,
                        w -> w.method_6181() && player.method_5667().equals(w.method_6139()))
                .forEach(HauntedPets::hauntWolf);
    }

    /**
     * The actual haunting: anger timer, sound, random jump and look direction.
     */
    private static void hauntWolf(class_1493 wolf) {
        wolf.method_29514(100);
        wolf
                .method_37908()
                .method_8396(
                        null, wolf.method_24515(), class_3417.field_14575, class_3419.field_15254, 1.0f,
                        0.8f + RANDOM.nextFloat() * 0.3f);

        double angle = RANDOM.nextDouble() * Math.PI * 2;
        wolf.method_18800(Math.cos(angle) * 0.25, 0.42, Math.sin(angle) * 0.25);
        wolf.field_6037 = true;
        wolf.method_5988().method_6230(
                wolf.method_23317() + Math.cos(angle) * 4,
                wolf.method_23320(),
                wolf.method_23321() + Math.sin(angle) * 4,
                30.0f,
                30.0f);
    }
}
