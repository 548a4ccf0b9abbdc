/*
 * Runs one leaf-clearing episode at a time for the whole server. Between episodes a server tick
 * listener counts down a random delay, then picks a random online player, and trigger makes them
 * the target if EventRotation allows. During the episode, every fifth tick destroyAround breaks up
 * to 12 leaf blocks nearest the target, searching outward ring by ring. Target, remaining ticks
 * and the countdown are shared statics, so trigger refuses a second target while one is running.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;

/** For a while, the leaves around one player fall apart, a handful at a time, wherever they go. */
public final class LeafDestroyer {
    private LeafDestroyer() {}

    private static final Random RANDOM = new Random();

    private static final int RADIUS = 10;
    private static final int LEAVES_PER_STEP = 12;

    /**
     * Null means no episode is running.
     */
    private static ServerPlayer target;
    private static int ticksLeft;
    /**
     * -1 means no delay has been drawn yet; one is drawn on the first tick the gate is open.
     */
    private static int nextStart = -1;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.LeafDestroyer cfg = CosmicHorrorConfig.get().leafDestroyer;
            if (target != null) {
                // The episode ends when its ticks run out or the target entity is removed.
                if (--ticksLeft <= 0 || target.isRemoved()) {
                    target = null;
                } else if (ticksLeft % 5 == 0) {
                    destroyAround(target);
                }
                // The delay countdown is frozen while an episode runs.
                return;
            }
            if (!EventGate.ready()) return;
            if (nextStart < 0) nextStart = randomDelay(cfg);
            if (nextStart > 0) {
                nextStart--;
                return;
            }
            // The next delay is drawn before a player is picked, so an empty server or a refused
            // rotation still waits a whole new delay.
            nextStart = randomDelay(cfg);
            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            if (players.isEmpty()) return;
            ServerPlayer player = players.get(RANDOM.nextInt(players.size()));
            if (EventRotation.tryFire(player, "leafdestroy")) trigger(player);
        });
    }

    /** Starts on the player; false while it is already running. */
    public static boolean trigger(ServerPlayer player) {
        if (target != null) return false;
        target = player;
        // At least 1 second, so a zero or negative setting still gives 20 ticks.
        ticksLeft = Math.max(1, CosmicHorrorConfig.get().leafDestroyer.activeDurationSeconds) * 20;
        return true;
    }

    /** Breaks the leaves nearest the player, a few per step. */
    private static void destroyAround(ServerPlayer player) {
        ServerLevel world = player.level();
        BlockPos center = player.blockPosition();
        int broken = 0;
        // Rings are square: r = 0 is the player's own column and r = 1 the 8 columns around it, up
        // to r = 10 over a 21 by 21 area. Each column is searched from 4 below to 12 above the
        // feet, and all loops stop at 12 broken.
        for (int r = 0; r <= RADIUS && broken < LEAVES_PER_STEP; r++) {
            for (int dx = -r; dx <= r && broken < LEAVES_PER_STEP; dx++) {
                for (int dz = -r; dz <= r && broken < LEAVES_PER_STEP; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue; // this ring only
                    for (int dy = -4; dy <= 12 && broken < LEAVES_PER_STEP; dy++) {
                        BlockPos pos = center.offset(dx, dy, dz);
                        if (world.getBlockState(pos).is(BlockTags.LEAVES)) {
                            // false: the broken leaves drop no items.
                            world.destroyBlock(pos, false);
                            broken++;
                        }
                    }
                }
            }
        }
    }

    private static int randomDelay(CosmicHorrorConfig.LeafDestroyer cfg) {
        // Delay in ticks is the minimum plus a random part below the random range; if EventPace
        // gives 60 and 30, that is 1200 plus 0 to 599 ticks. max(1, …) keeps nextInt's bound
        // positive when the random range is zero.
        return EventPace.delay(cfg.delayMinSeconds) * 20
                + RANDOM.nextInt(Math.max(1, EventPace.delay(cfg.delayRandomSeconds) * 20));
    }
}
