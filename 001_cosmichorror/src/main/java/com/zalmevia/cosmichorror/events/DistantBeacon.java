package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

/**
 * Randomly places a torch at long range, leaves it for a configured time, then
 * replaces it with a dropped torch.
 */
public class DistantBeacon {
    private static final Random RANDOM = new Random();
    /**
     * Counts every server tick, even while disabled or before the gate opens.
     */
    private static long totalTicks = 0;
    /**
     * -1 means nothing is scheduled yet. The first trigger is set only once the event is enabled
     * and the gate is ready.
     */
    private static long nextTrigger = -1L;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            totalTicks++;
            CosmicHorrorConfig.DistantBeacon cfg = CosmicHorrorConfig.get().distantBeacon;
            if (!cfg.enabled || !EventGate.ready()) return;

            if (nextTrigger == -1L) nextTrigger = totalTicks + randomDelay(cfg);
            if (totalTicks >= nextTrigger) {
                // Rescheduled even when no player is at night, so a trigger that falls in daytime
                // skips that round.
                nextTrigger = totalTicks + randomDelay(cfg);
                for (class_3222 player : server.method_3760().method_14571()) {
                    if (isNight((class_3218) player.method_37908())) place(player, cfg);
                }
            }
        });
    }

    /**
     * Places a beacon at once, bypassing the enabled, gate and night checks.
     */
    public static void trigger(class_3222 player) {
        place(player, CosmicHorrorConfig.get().distantBeacon);
    }

    private static void place(class_3222 player, CosmicHorrorConfig.DistantBeacon cfg) {
        class_3218 world = (class_3218) player.method_37908();
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        // Distance runs from minDistance to maxDistance. If maxDistance is not above minDistance,
        // the spread is still one block.
        double dist = cfg.minDistance + RANDOM.nextDouble() * Math.max(1, cfg.maxDistance - cfg.minDistance);
        int x = class_3532.method_15357(player.method_23317() + Math.cos(angle) * dist);
        int z = class_3532.method_15357(player.method_23321() + Math.sin(angle) * dist);
        int surfaceY = world.method_8624(class_2902.class_2903.field_13203, x, z);
        class_2338 torchPos = new class_2338(x, surfaceY, z);

        // The spot must be empty and pass the torch's placement check. Otherwise this attempt is
        // dropped without a retry.
        if (!world.method_8320(torchPos).method_26215()
                || !class_2246.field_10336.method_9564().method_26184(world, torchPos)) {
            return;
        }

        world.method_8501(torchPos, class_2246.field_10336.method_9564());
        // Seconds to ticks, with at least one second (20 ticks).
        int duration = Math.max(1, cfg.durationSeconds) * 20;
        CosmicHorror.queueServerWork(duration, () -> {
            // Only a torch still in place is removed, so a block the player changed there is left
            // alone.
            if (world.method_8320(torchPos).method_27852(class_2246.field_10336)) {
                world.method_8501(torchPos, class_2246.field_10124.method_9564());
                class_1542 item = new class_1542(world,
                        torchPos.method_10263() + 0.5, torchPos.method_10264(), torchPos.method_10260() + 0.5,
                        new class_1799(class_1802.field_8810));
                item.method_6988();
                world.method_8649(item);
            }
        });
    }

    private static boolean isNight(class_3218 world) {
        // Time within the 24000-tick day. Night here is 13000 through 23000 inclusive.
        long t = world.method_8532() % 24000L;
        return t >= 13000L && t <= 23000L;
    }

    private static long randomDelay(CosmicHorrorConfig.DistantBeacon cfg) {
        // E.g. 300 min and 600 random seconds give 6000 to 17999 ticks. The max(1) keeps nextInt's
        // bound positive.
        return cfg.autoTriggerMinSeconds * 20L
                + RANDOM.nextInt(Math.max(1, cfg.autoTriggerRandomSeconds * 20));
    }
}
