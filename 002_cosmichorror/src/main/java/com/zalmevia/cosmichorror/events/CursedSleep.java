package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.EntitySleepEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Lang;
import com.zalmevia.cosmichorror.util.PersistentDataHolder;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Cursed nights: on some nights the player is not allowed to sleep. */
public class CursedSleep {

    /**
     * One generator shared by every player; it only decides whether a night is cursed.
     */
    private static final Random RANDOM = new Random();

    public static void register() {
        EntitySleepEvents.ALLOW_SLEEPING.register((entity, sleepingPos) -> {
            // Only server players can be stopped. Any other sleeper, or a night that is not
            // cursed, gets null.
            if (!(entity instanceof ServerPlayer player)) return null;
            if (!isCursedNight(player)) return null;
            // Blocks rest and tells the player.
            player.sendSystemMessage(Lang.of("cosmichorror.sleep.blocked"), true);
            return Player.BedSleepingProblem.OTHER_PROBLEM;
        });
    }

    /** Whether tonight (the current game day) is a "cursed night", decided once per day. */
    private static boolean isCursedNight(ServerPlayer player) {
        CompoundTag data = ((PersistentDataHolder) player).cosmichorror$getPersistentData();
        // Game-day index. For example, day time 50000 / 24000 = day 2.
        long day = Sky.dayTime(player.level()) / 24000L;
        // The contains check is needed because getLongOr's default of 0 would otherwise match day
        // 0 and skip the first roll. The roll is stored on the player, so every bed attempt on the
        // same day gets the same answer.
        if (!data.contains("sleepCheckDay") || data.getLongOr("sleepCheckDay", 0) != day) {
            boolean cursed = RANDOM.nextFloat() < EventPace.chance(CosmicHorrorConfig.get().cursedSleep.cursedNightChance);
            data.putLong("sleepCheckDay", day);
            data.putBoolean("nightCursed", cursed);
        }
        return data.getBooleanOr("nightCursed", false);
    }
}
