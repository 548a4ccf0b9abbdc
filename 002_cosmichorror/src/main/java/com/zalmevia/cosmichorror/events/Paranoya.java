package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Paranoya: for a while the music is gone and the player hears things that are not there,
 * a creeper right behind, a zombie, a bow, steps, always a few blocks off and never seen.
 */
public final class Paranoya {
    private Paranoya() {}

    private static final Random RANDOM = new Random();

    private static final SoundEvent[] PHANTOMS = {
            SoundEvents.CREEPER_PRIMED, SoundEvents.ZOMBIE_AMBIENT, SoundEvents.SKELETON_AMBIENT,
            SoundEvents.ARROW_SHOOT, SoundEvents.ENDERMAN_TELEPORT, SoundEvents.STONE_STEP
    };

    /** Ticks left of a running episode, per player. */
    private static final Map<UUID, Integer> EPISODES = new HashMap<>();
    /** Ticks until the next episode may start, per player. */
    private static final Map<UUID, Integer> COOLDOWN = new HashMap<>();
    private static final WalkTracker WALKED = new WalkTracker();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.Paranoya cfg = CosmicHorrorConfig.get().paranoya;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                UUID id = player.getUUID();
                Integer left = EPISODES.get(id);
                if (left != null) {
                    tickEpisode(player);
                    // Sounds are rolled on this tick before the count drops. An episode of N ticks
                    // gets N rolls.
                    if (left > 1) EPISODES.put(id, left - 1); else EPISODES.remove(id);
                    // While an episode runs, the cooldown does not tick, so it effectively counts
                    // from the episode's end.
                    continue;
                }
                if (!EventGate.ready(player)) continue;
                // A player seen for the first time starts with a full random cooldown.
                int cooldown = COOLDOWN.computeIfAbsent(id, k -> randomCooldown(cfg));
                if (cooldown > 0) {
                    COOLDOWN.put(id, cooldown - 1);
                    continue;
                }
                // Once the cooldown is over, it starts on the player's next stretch of walking.
                if (WALKED.walked(player) * 100.0 >= EventPace.distance(cfg.stepTriggerCm)) {
                    WALKED.reset(player);
                    // The walk is reset even if the gate refuses, so the next try needs another
                    // full stretch.
                    if (EventGate.tryMajor(player, "paranoya")) trigger(player);
                }
            }
        });
    }

    /** Starts an episode on the player now. */
    public static void trigger(ServerPlayer player) {
        CosmicHorrorConfig.Paranoya cfg = CosmicHorrorConfig.get().paranoya;
        // At least 1 second: 20 ticks.
        EPISODES.put(player.getUUID(), Math.max(1, cfg.durationSeconds) * 20);
        // Manual triggers also reset the cooldown.
        COOLDOWN.put(player.getUUID(), randomCooldown(cfg));
        if (cfg.muteMusic) CosmicNetwork.stopMusic(player);
    }

    /** Every second or so, something that is not there makes a sound near the player. */
    private static void tickEpisode(ServerPlayer player) {
        // A 1-in-30 chance per tick: about one sound per 1.5 seconds at 20 ticks a second.
        if (RANDOM.nextInt(30) != 0) return;
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        // 3 to 10 blocks away on a flat circle at the player's height.
        double dist = 3.0 + RANDOM.nextDouble() * 7.0;
        player.level().playSound(null,
                player.getX() + Math.cos(angle) * dist, player.getY(), player.getZ() + Math.sin(angle) * dist,
                PHANTOMS[RANDOM.nextInt(PHANTOMS.length)], SoundSource.HOSTILE,
                0.6F + RANDOM.nextFloat() * 0.4F, 0.9F + RANDOM.nextFloat() * 0.2F);
    }

    /**
     * Ticks: (min + random 0..n-1) seconds × 20, after EventPace scaling. Math.max keeps nextInt
     * valid when the span is 0.
     */
    private static int randomCooldown(CosmicHorrorConfig.Paranoya cfg) {
        return EventPace.delay(cfg.cooldownMinSeconds) * 20
                + RANDOM.nextInt(Math.max(1, EventPace.delay(cfg.cooldownRandomSeconds) * 20));
    }
}
