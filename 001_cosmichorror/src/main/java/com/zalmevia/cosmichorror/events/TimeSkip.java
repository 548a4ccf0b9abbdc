package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.client.ClientEffects;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2761;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

/**
 * Cosmic Horror extended behaviour:
 * periodically speeds up the overworld's time, accelerating exponentially from the
 * configured initial speed to the maximum speed over the configured duration.
 */
public class TimeSkip {

    private static boolean running = false;
    private static MinecraftServer server;

    private static final long MOON_PEAK = 18000L;
    private static final long DAY_LENGTH = 24000L;

    private static int elapsed = 0;

    // Auto trigger logic
    private static long nextTriggerTime = 0;
    private static long cooldownTime = 0;
    private static long totalTicks = 0;
    private static final Random random = new Random();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(srv -> {
            server = srv;
            totalTicks++;

            CosmicHorrorConfig.TimeSkip cfg = CosmicHorrorConfig.get().timeSkip;
            // Auto trigger check
            if (!running) {
                if (cooldownTime > totalTicks) return;

                if (nextTriggerTime == -1) {
                    nextTriggerTime = randomTrigger(cfg);
                }

                if (totalTicks >= nextTriggerTime && EventGate.ready() && EventGate.tryMajor()) {
                    start(srv);
                }
            }

            if (running) {
                class_3218 world = srv.method_30002();
                if (world != null) {
                    double initial = Math.max(1.0, cfg.initialSpeed);
                    double max = Math.max(initial, cfg.maxSpeed);
                    int durationTicks = cfg.durationSeconds * 20;
                    double progress = durationTicks <= 0 ? 1.0 : elapsed / (double) durationTicks;
                    double speed = initial * Math.pow(max / initial, progress);
                    long before = world.method_8532();
                    long after = before + (long) speed;
                    world.method_29199(after);

                    class_2761 packet = new class_2761(world.method_8510(), after, false);
                    for (class_3222 player : world.method_18456()) {
                        player.field_13987.method_14364(packet);
                    }

                    playMoonPeakSounds(world, before, after);
                }

                elapsed++;
                if (elapsed >= cfg.durationSeconds * 20) {
                    running = false;
                    cooldownTime = totalTicks + (cfg.cooldownSeconds * 20L);
                    nextTriggerTime = randomTrigger(cfg);
                }
            }
        });
    }

    // Plays a sound to every player once for each moon peak passed between before (exclusive) and after (inclusive).
    private static void playMoonPeakSounds(class_3218 world, long before, long after) {
        long peak = before - Math.floorMod(before, DAY_LENGTH) + MOON_PEAK;
        while (peak <= before) peak += DAY_LENGTH;
        for (; peak <= after; peak += DAY_LENGTH) {
            for (class_3222 player : world.method_18456()) {
                world.method_8396(null, player.method_24515(), class_3417.field_23116,
                        class_3419.field_15256, 1.0f, 1.0f);
            }
        }
    }

    public static void trigger(MinecraftServer srv) {
        if (!running) {
            start(srv);
        }
    }

    private static void start(MinecraftServer srv) {
        running = true;
        server = srv;
        elapsed = 0;
        cooldownTime = totalTicks + (long) CosmicHorrorConfig.get().timeSkip.cooldownSeconds * 20;
        nextTriggerTime = -1;
        ClientEffects.corruptVersion();
    }

    private static long randomTrigger(CosmicHorrorConfig.TimeSkip cfg) {
        return totalTicks + (long) cfg.autoTriggerMinSeconds * 20
                + random.nextInt(Math.max(1, cfg.autoTriggerRandomSeconds * 20));
    }
}
