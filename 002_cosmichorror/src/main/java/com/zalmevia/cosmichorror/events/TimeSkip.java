/*
 * Drives a timed acceleration of the overworld's day time from one end-of-tick callback. While
 * idle, it counts ticks, waits out the cooldown, picks a random trigger tick and starts once
 * EventGate agrees. While running, it advances day time each tick by a speed that grows
 * exponentially, pushes the new time to overworld players and plays a sound for each moon peak
 * crossed. All state lives in static fields shared by register(), trigger() and start().
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.Random;

import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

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
    private static long nextTriggerTime = -1;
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
                // Returning here also skips the running block, which is harmless because running
                // is false.
                if (cooldownTime > totalTicks) return;

                if (nextTriggerTime == -1) {
                    nextTriggerTime = randomTrigger(cfg);
                }

                // tryMajor() is reached only when ready() is true, since && short-circuits.
                if (totalTicks >= nextTriggerTime && EventGate.ready() && EventGate.tryMajor()) {
                    start(srv);
                }
            }

            if (running) {
                ServerLevel world = srv.overworld();
                if (world != null) {
                    // initial is at least 1, so max / initial never divides by zero.
                    double initial = Math.max(1.0, cfg.initialSpeed);
                    double max = Math.max(initial, cfg.maxSpeed);
                    int durationTicks = cfg.durationSeconds * 20;
                    // A duration of zero or less jumps straight to the maximum speed.
                    double progress = durationTicks <= 0 ? 1.0 : elapsed / (double) durationTicks;
                    // With initial 1, max 100 and 200 duration ticks, elapsed 100 gives 100^0.5 =
                    // 10 per tick. The long cast truncates, so 9.9 becomes 9.
                    double speed = initial * Math.pow(max / initial, progress);
                    long before = Sky.dayTime(world);
                    long after = before + (long) speed;
                    Sky.setDayTime(world, after);

                    ClientboundSetTimePacket packet = new ClientboundSetTimePacket(world.getGameTime(), after, false);
                    for (ServerPlayer player : world.players()) {
                        player.connection.send(packet);
                    }

                    playMoonPeakSounds(world, before, after);
                }

                elapsed++;
                if (elapsed >= cfg.durationSeconds * 20) {
                    running = false;
                    // The cooldown is restarted here, so it counts from the end of the run. A
                    // trigger time that falls inside it waits until the cooldown expires.
                    cooldownTime = totalTicks + (cfg.cooldownSeconds * 20L);
                    nextTriggerTime = randomTrigger(cfg);
                }
            }
        });
    }

    // Plays a sound to every player once for each moon peak passed between before (exclusive) and after (inclusive).
    private static void playMoonPeakSounds(ServerLevel world, long before, long after) {
        // Rounds before down to its day start and adds 18000. For example, before 30000 gives
        // 42000, but before 42000 also gives 42000, which the loop pushes to 66000, keeping the
        // start exclusive. floorMod keeps this correct for negative times.
        long peak = before - Math.floorMod(before, DAY_LENGTH) + MOON_PEAK;
        while (peak <= before) peak += DAY_LENGTH;
        for (; peak <= after; peak += DAY_LENGTH) {
            for (ServerPlayer player : world.players()) {
                world.playSound(null, player.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE,
                        SoundSource.AMBIENT, 1.0f, 1.0f);
            }
        }
    }

    /**
     * Bypasses the cooldown and EventGate, but never restarts a run already in progress.
     */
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
        CosmicNetwork.broadcastCorruptVersion(srv);
    }

    private static long randomTrigger(CosmicHorrorConfig.TimeSkip cfg) {
        return totalTicks + (long) cfg.autoTriggerMinSeconds * 20
                + random.nextInt(Math.max(1, cfg.autoTriggerRandomSeconds * 20));
    }
}
