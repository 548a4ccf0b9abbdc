/*
 * Counts how much damage each player takes and, each time the running total reaches 100, turns
 * that player's nearby tamed wolves against them in a scripted sequence. The damage listener is
 * the only caller shown, and the tracker map is the only state shared between calls.
 * triggerWolfEffect does its setup at once, then queues 380 per-tick rise steps and a final burst
 * one tick later. Each wolf gets its own copy of that schedule.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.Utils;
import com.zalmevia.cosmichorror.compat.ServerLivingEntityEvents;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import java.util.HashMap;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.phys.AABB;

/**
 * Progressive werewolf haunting: accumulates damage dealt to the player until a threshold
 * of 100 is reached.
 *
 * <p>
 * Once the threshold is crossed, the player's nearby wolves turn on the player, rise while
 * shaking and then burst into a particle pattern before being killed.
 * </p>
 */
public class HauntedWolves {

    /** Damage accumulated since the last trigger, per player. */
    private static final HashMap<UUID, Float> damageTracker = new HashMap<>();

    /** Registers the damage accumulation listener. */
    public static void register() {
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(
                (entity, source, amount) -> {
                    // Only players are tracked; for other entities the listener does nothing.
                    if (entity instanceof ServerPlayer player) {
                        UUID id = player.getUUID();
                        // A player with no entry starts at zero, so their first hit seeds the
                        // total.
                        float total = damageTracker.getOrDefault(id, 0f) + amount;
                        // Reaching the threshold resets the total to zero rather than carrying the
                        // surplus. For example, 60 then 50 gives 110, which triggers and stores 0,
                        // so the extra 10 is dropped.
                        if (total >= 100f) {
                            damageTracker.put(id, 0f);
                            triggerWolfEffect(player);
                        } else {
                            damageTracker.put(id, total);
                        }
                    }
                    // Returns true in every case, so the listener only observes and never vetoes
                    // the hit.
                    return true;
                });
    }

    /**
     * The payoff: wolves play "kurtolum", turn on the player and rise, then burst into
     * a particle pattern with a final sound and are killed.
     */
    public static void triggerWolfEffect(ServerPlayer player) {
        // Runs even when no wolves are found nearby.
        CosmicNetwork.corruptVersion(player);

        // Uses a fixed 40-block inflation around the player's one-block box rather than a config
        // value, which makes a cube 81 blocks across.
        AABB area = new AABB(player.blockPosition()).inflate(40.0);
        player.level()
                .getEntitiesOfClass(
                        Wolf.class,
                        area,
                        w -> w.isTame() && w.getOwner() == player)
                .forEach(
                        w -> {
                            // Plays once per matching wolf, so three wolves play the sound three
                            // times.
                            Utils.playSound(player, "kurtolum");
                            // Untaming, clearing the owner and setting the target together make
                            // the wolf hostile to its former owner. The anger time of 20000 keeps
                            // it that way well past the sequence.
                            w.setTame(false, true);
                            w.setOwner(null);
                            w.setTarget(player);
                            w.setRemainingPersistentAngerTime(20000);

                            // Vertical speed is up times step plus or minus side. For example,
                            // step 0 gives 0.15 and step 1 gives 0.0001 minus 0.15, which is
                            // -0.1499, so the wolf jitters while the upward bias grows slowly
                            // toward 0.0379 at step 379.
                            double up = 0.0001, side = 0.15;
                            // Upward rise with shake, one step a server tick
                            for (int i = 0; i < 380; i++) {
                                // Copies the loop index so the lambda captures a fixed value for
                                // its step.
                                int step = i;
                                // The delay of step plus 1 spreads the steps over ticks 1 to 380.
                                CosmicHorror.queueServerWork(step + 1, () -> {
                                    w.getLookControl().setLookAt(
                                            player.getX(),
                                            player.getEyeY(),
                                            player.getZ(),
                                            30.0f,
                                            30.0f);
                                    double currentUp = up * step;
                                    double shake = (step % 2 == 0) ? side : -side;
                                    w.setDeltaMovement(0, currentUp + shake, 0);
                                    // Flags the entity so the new velocity is sent to clients.
                                    w.hurtMarked = true;

                                    player.level()
                                            .sendParticles(
                                                    ParticleTypes.SOUL,
                                                    w.getX(),
                                                    w.getY() + 0.8,
                                                    w.getZ(),
                                                    5,
                                                    0.3,
                                                    0.2,
                                                    0.3,
                                                    0.03);
                                });
                            }

                            // Explosion particles
                            CosmicHorror.queueServerWork(381, () -> {
                                ServerLevel world = player.level();
                                // Reads the wolf's position at tick 381, after the rise, not where
                                // the rise began.
                                double px = w.getX(), py = w.getY() + 1.0, pz = w.getZ();
                                double s = 0.3;
                                // Only the first and third values of each entry are used, as x and
                                // z offsets. For example, {s, 1, 1} places a cluster 0.3 east and
                                // 1 south of the centre.
                                double[][] dirs = {
                                        {s, 1, 1},
                                        {-s, 1, 1},
                                        {1, 1, s},
                                        {1, 1, -s},
                                        {s, 1, s},
                                        {s, 1, -s},
                                        {-s, 1, s},
                                        {-s, 1, -s}
                                };
                                // Each of the 8 entries adds 25 unspread particles at the centre
                                // and 15 spread ones at its offset, giving 320 in total.
                                for (double[] d : dirs) {
                                    world.sendParticles(
                                            ParticleTypes.SOUL_FIRE_FLAME,
                                            px,
                                            py,
                                            pz,
                                            25,
                                            0.0,
                                            0.0,
                                            0.0,
                                            0.2);
                                    world.sendParticles(
                                            ParticleTypes.SOUL_FIRE_FLAME,
                                            px + d[0],
                                            py,
                                            pz + d[2],
                                            15,
                                            0.4,
                                            0.4,
                                            0.4,
                                            0.04);
                                }

                                Utils.playSound(player, "canlipatlamasi");
                                // Killing the wolf comes last, so the burst is spawned at its
                                // final position first.
                                w.kill(world);
                            });
                        });
    }
}
