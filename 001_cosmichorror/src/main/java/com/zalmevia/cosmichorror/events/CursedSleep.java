package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.PersistentDataHolder;

import java.util.Random;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.minecraft.class_1657;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Only some nights are cursed. On other nights sleeping works normally.
 */
public class CursedSleep {
    private static final Random RANDOM = new Random();

    public static void register() {
        // Returning a non-null failure reason blocks sleeping. Returning null leaves the decision
        // to other listeners and the normal sleep checks, so other entities and uncursed nights
        // sleep as usual.
        EntitySleepEvents.ALLOW_SLEEPING.register((entity, sleepingPos) -> {
            if (entity instanceof class_3222 player && isCursedNight(player)) {
                player.method_7353(class_2561.method_43470("Creatures around, you can't sleep"), true);
                return class_1657.class_1658.field_7531;
            }
            return null;
        });
    }

    private static boolean isCursedNight(class_3222 player) {
        class_2487 data = ((PersistentDataHolder) player).cosmichorror$getPersistentData();
        // Game time divided by 24000 gives a day index, e.g. time 50000 falls on day 2.
        long day = player.method_37908().method_8532() / 24000L;
        // The roll happens once per day and is stored, so repeated sleep attempts that day get the
        // same answer.
        if (!data.method_10545("sleepCheckDay") || data.method_10537("sleepCheckDay") != day) {
            // nextFloat is in [0, 1), so a chance of 0 never curses and 1 or more always does.
            boolean cursed = RANDOM.nextFloat() < CosmicHorrorConfig.get().cursedSleep.cursedNightChance;
            data.method_10544("sleepCheckDay", day);
            data.method_10556("nightCursed", cursed);
        }
        return data.method_10577("nightCursed");
    }
}
