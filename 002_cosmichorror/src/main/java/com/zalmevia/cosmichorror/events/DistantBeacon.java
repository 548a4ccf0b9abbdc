/*
 * On a shared server-wide timer, checks each player at night and, if the event rotation allows it,
 * places a torch at a random surface point a configured distance away. When the configured
 * duration expires, the torch is removed and dropped as an item, but only if it is still there.
 * The due time lives in EventMemory under one key, so every player is handled on the same
 * schedule.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.EventMemory;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;

/** At night a lone torch appears somewhere far off and is removed again after a while. */
public class DistantBeacon {

    private static final Random RANDOM = new Random();

    private static final String NEXT_KEY = "beacon.next";

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            var cfg = CosmicHorrorConfig.get().distantBeacon;
            if (!cfg.enabled || !EventGate.ready()) return;
            EventMemory memory = EventMemory.get(server);
            long now = EventMemory.now(server);
            // A timer of zero or less means nothing is scheduled yet, so the first tick only
            // schedules and does not fire.
            if (memory.timer(NEXT_KEY) <= 0) memory.setTimer(NEXT_KEY, now + randomDelay(cfg));
            if (now >= memory.timer(NEXT_KEY)) {
                // Rescheduling happens before the player loop, so one due time fires at most once
                // for all players, whether or not any torch gets placed.
                memory.setTimer(NEXT_KEY, now + randomDelay(cfg));
                for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                    if (!isNight(player.level())) continue;
                    if (EventRotation.tryFire(player, "beacon")) place(player, cfg);
                }
            }
        });
    }

    /** Places a torch near the player immediately, bypassing the automatic timer and night check. */
    public static void trigger(ServerPlayer player) {
        place(player, CosmicHorrorConfig.get().distantBeacon);
    }

    private static void place(ServerPlayer player, CosmicHorrorConfig.DistantBeacon cfg) {
        ServerLevel world = player.level();

        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // With min 40 and max 60 the distance falls in [40, 60); if max is not above min, the span
        // is clamped to 1, giving [40, 41).
        double dist = cfg.minDistance
                + RANDOM.nextDouble() * Math.max(1, cfg.maxDistance - cfg.minDistance);
        int x = Mth.floor(player.getX() + Math.cos(angle) * dist);
        int z = Mth.floor(player.getZ() + Math.sin(angle) * dist);
        // The heightmap gives the first position above the top motion-blocking block, ignoring
        // leaves, so the torch sits on the surface.
        int surfaceY = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos torchPos = new BlockPos(x, surfaceY, z);
        if (!world.getBlockState(torchPos).isAir()) return;
        if (!Blocks.TORCH.defaultBlockState().canSurvive(world, torchPos)) return;
        world.setBlockAndUpdate(torchPos, Blocks.TORCH.defaultBlockState());
        // A duration of zero or less still lasts 1 second (20 ticks).
        int duration = Math.max(1, cfg.durationSeconds) * 20;
        CosmicHorror.queueServerWork(duration, () -> {
            // Only a torch still in place is removed, so anything a player put there meanwhile is
            // left alone.
            if (world.getBlockState(torchPos).is(Blocks.TORCH)) {
                world.setBlockAndUpdate(torchPos, Blocks.AIR.defaultBlockState());
                var item = new ItemEntity(
                        world, torchPos.getX() + 0.5, torchPos.getY(), torchPos.getZ() + 0.5,
                        new ItemStack(Items.TORCH));
                item.setDefaultPickUpDelay();
                world.addFreshEntity(item);
            }
        });
    }

    private static boolean isNight(ServerLevel world) {
        // Night covers day times 13000 to 23000 inclusive within each 24000-tick day.
        long t = Sky.dayTime(world) % 24000;
        return t >= 13000 && t <= 23000;
    }

    /** Ticks until the next automatic placement. */
    private static long randomDelay(CosmicHorrorConfig.DistantBeacon cfg) {
        // If pacing yields 60 and 30 seconds, the delay is 1200 plus 0 to 599 ticks.
        return EventPace.delay(cfg.autoTriggerMinSeconds) * 20L
                + RANDOM.nextInt(Math.max(1, EventPace.delay(cfg.autoTriggerRandomSeconds) * 20));
    }
}
