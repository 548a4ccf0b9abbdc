package com.zalmevia.cosmichorror.compat;

import com.zalmevia.cosmichorror.CosmicHorror;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

/**
 * Sleep callbacks backed by NeoForge's can-sleep and wake-up events.
 *
 * <p>{@link AllowSleeping} can veto sleeping by returning a non-null {@link
 * Player.BedSleepingProblem}, {@link StartSleeping} runs on the server shortly
 * after the player has actually fallen asleep, and {@link StopSleeping} runs
 * when the player wakes up.
 */
public final class EntitySleepEvents {
    /**
     * Return a non-null sleeping problem to stop the player from sleeping.
     */
    public static final EventRegistry<AllowSleeping> ALLOW_SLEEPING = new EventRegistry<>();
    /**
     * Fired server-side once the player is sleeping.
     */
    public static final EventRegistry<StartSleeping> START_SLEEPING = new EventRegistry<>();
    /**
     * Fired when the player wakes up.
     */
    public static final EventRegistry<StopSleeping> STOP_SLEEPING = new EventRegistry<>();

    static {
        // The first non-null problem wins, and later listeners are not asked. A vetoed attempt
        // never schedules START_SLEEPING.
        NeoForge.EVENT_BUS.addListener(CanPlayerSleepEvent.class, event -> {
            Player player = event.getEntity();
            BlockPos pos = event.getPos();
            for (AllowSleeping cb : ALLOW_SLEEPING.listeners()) {
                Player.BedSleepingProblem reason = cb.allowSleep(player, pos);
                if (reason != null) {
                    event.setProblem(reason);
                    return;
                }
            }
            // Check two ticks later and fire START_SLEEPING only if the player
            // actually fell asleep.
            CosmicHorror.queueServerWork(2, () -> {
                // The can-sleep event fires before sleeping starts, so the sleeping state is read
                // on the delayed run instead.
                if (player.isSleeping()) {
                    START_SLEEPING.forEach(callback -> callback.onStartSleeping(player, pos));
                }
            });
        });

        NeoForge.EVENT_BUS.addListener(PlayerWakeUpEvent.class, event -> {
            Player player = event.getEntity();
            // Falls back to the player's current block when no sleeping position is recorded, so
            // listeners always get a position.
            BlockPos pos = player.getSleepingPos().orElse(player.blockPosition());
            STOP_SLEEPING.forEach(cb -> cb.onStopSleeping(player, pos));
        });
    }

    private EntitySleepEvents() {}

    @FunctionalInterface
    public interface AllowSleeping {
        /**
         * Return null to allow sleeping. Any non-null value is set as the event's problem.
         */
        Player.BedSleepingProblem allowSleep(Player entity, BlockPos sleepingPos);
    }

    @FunctionalInterface
    public interface StartSleeping {
        void onStartSleeping(LivingEntity entity, BlockPos sleepingPos);
    }

    @FunctionalInterface
    public interface StopSleeping {
        void onStopSleeping(LivingEntity entity, BlockPos sleepingPos);
    }
}
