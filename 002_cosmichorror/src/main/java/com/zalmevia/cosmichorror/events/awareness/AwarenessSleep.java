package com.zalmevia.cosmichorror.events.awareness;

import com.zalmevia.cosmichorror.compat.EntitySleepEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Awareness;
import com.zalmevia.cosmichorror.util.Lang;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerPlayer;

/**
 * Sleeping through the night can cost awareness.
 *
 * <p>Gated by {@code sleepLoss > 0}, so with it at zero sleep is free; and only applied when the
 * player wakes within the first 1000 ticks of the day.
 */
public final class AwarenessSleep {

    private static final Random RANDOM = new Random();

    private AwarenessSleep() {}

    public static void register() {
        EntitySleepEvents.STOP_SLEEPING.register((entity, pos) -> {
            if (!(entity instanceof ServerPlayer player)) return;
            CosmicHorrorConfig.Awareness cfg = CosmicHorrorConfig.get().awareness;
            if (!cfg.enabled || cfg.sleepLoss <= 0) return;
            // The modulo makes the check work on any day, not just the first.
            long time = Sky.dayTime(player.level()) % 24000;
            // Only a wake-up at the start of the morning counts as having slept the night.
            if (time > 1000) return;
            applyLoss(player, false);
        });
    }

    /**
     * Removes {@code sleepLoss} awareness, subject to {@code sleepLossChance} unless forced.
     *
     * @return whether awareness left them
     */
    public static boolean applyLoss(ServerPlayer player, boolean forced) {
        CosmicHorrorConfig.Awareness cfg = CosmicHorrorConfig.get().awareness;
        if (cfg.sleepLoss <= 0) return false;

        // A forced loss skips the roll. A chance of 0 never takes awareness by roll and 1 always
        // does.
        if (!forced && RANDOM.nextDouble() >= cfg.sleepLossChance) return false;

        int before = Awareness.get(player);
        // There is nothing to take at zero, and no message is sent.
        if (before <= 0) return false;

        // If the add did not lower the value, nothing was lost, so no message is sent.
        int after = Awareness.add(player, -cfg.sleepLoss);
        if (after >= before) return false;

        // Action bar, not chat.
        player.sendSystemMessage(Lang.of("cosmichorror.sleep.loss").withStyle(ChatFormatting.DARK_GRAY), true);
        return true;
    }
}
