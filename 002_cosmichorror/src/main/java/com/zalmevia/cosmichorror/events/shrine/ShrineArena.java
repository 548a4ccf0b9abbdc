/*
 * Turns the ground around a void-dimension shrine into a walled arena while a warden watcher
 * stands there, and refuses death to players inside it. A server tick hook re-evaluates each
 * player's arena every ten ticks and keeps the result in ACTIVE. It tells the client when an arena
 * starts, moves or ends, and pushes the player back from the wall on every tick. The death hook
 * reads the same ACTIVE map. A denied death starts a countdown in DENIED, which the tick hook then
 * drains while pinning the player in place.
 */
package com.zalmevia.cosmichorror.events.shrine;

import com.zalmevia.cosmichorror.compat.ServerLivingEntityEvents;
import com.zalmevia.cosmichorror.compat.ServerPlayConnectionEvents;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.zalmevia.cosmichorror.events.voidtimer.VoidTimer;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.worldgen.VoidForestChunkGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class ShrineArena {

    public static final double RADIUS = 46.0;
    public static final double HEIGHT = 34.0;

    private static final int DENIED_TICKS = 130;
    private static final float REVIVE_HEALTH = 0.5f;

    /**
     * Maps each player to an arena centre stored as {x, floorY, z} in block coordinates. The death
     * hook and holds() only test whether a key is present.
     */
    private static final Map<UUID, long[]> ACTIVE = new HashMap<>();
    private static final int RECHECK = 10;

    private ShrineArena() {}

    public static void register() {
        // Dropping the entry means the next check treats the player as newly entered, so the
        // client gets a fresh arena message instead of relying on stale state.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> ACTIVE.remove(handler.getPlayer().getUUID()));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                tick(player);
            }
        });
        // Players inside an active arena cannot die; they are revived instead.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return true;
            }
            long[] centre = ACTIVE.get(player.getUUID());
            if (centre == null) {
                return true;
            }
            deny(player, source);
            // Returning false cancels the death; deny has already restored the player's health and
            // state.
            return false;
        });
    }

    public static boolean holds(ServerPlayer player) {
        return ACTIVE.containsKey(player.getUUID());
    }

    private static void tick(ServerPlayer player) {
        long[] known = ACTIVE.get(player.getUUID());

        // The full check runs on every tenth tick of the player's own tickCount. A player who
        // leaves the void dimension with an arena still recorded is checked at once, so the wall
        // and death protection end on that same tick.
        if (player.tickCount % RECHECK == 0 || known != null && player.level().dimension() != VoidTimer.VOID) {
            long[] centre = arenaFor(player);
            if (centre == null) {
                if (known != null) {
                    ACTIVE.remove(player.getUUID());
                    CosmicNetwork.arena(player, 0L, 0L, 0L, 0.0, false);
                }
                return;
            }
            // Only x and z are compared, so a packet goes out on first entry or when a different
            // shrine becomes nearest, not on every recheck.
            if (known == null || known[0] != centre[0] || known[2] != centre[2]) {
                CosmicNetwork.arena(player, centre[0], centre[1], centre[2], RADIUS, true);
            }
            ACTIVE.put(player.getUUID(), centre);
            known = centre;
        }

        if (known != null) {
            contain(player, known);
        }

        // This runs for any player with a pending countdown, whether or not an arena is active.
        // Starting from 130, the player is frozen, with velocity and fall distance zeroed, on 129
        // ticks; the entry is dropped when it reaches 1.
        Integer left = DENIED.get(player.getUUID());
        if (left != null) {
            if (left <= 1) {
                DENIED.remove(player.getUUID());
            } else {
                DENIED.put(player.getUUID(), left - 1);
                player.setDeltaMovement(Vec3.ZERO);
                player.hurtMarked = true;
                player.fallDistance = 0.0;
            }
        }
    }

    private static final Map<UUID, Integer> DENIED = new HashMap<>();

    // The arena is only active near a shrine in the void dimension while a warden is present.
    private static long[] arenaFor(ServerPlayer player) {
        if (player.level().dimension() != VoidTimer.VOID || player.isSpectator()) {
            return null;
        }
        long[] shrine = VoidForestChunkGenerator.nearestShrine(
                (int) Math.floor(player.getX()), (int) Math.floor(player.getZ()));
        double dx = shrine[0] - player.getX();
        double dz = shrine[1] - player.getZ();
        // The 70-block horizontal reach is wider than RADIUS, so a player between 46 and 70 blocks
        // out is still captured and then pulled inward by contain. For example, a player 60 blocks
        // away gives 3600, which is below 4900.
        if (dx * dx + dz * dz > 70.0 * 70.0) {
            return null;
        }
        int y = VoidForestChunkGenerator.shrineFloorY((int) shrine[0], (int) shrine[1]);
        ServerLevel world = player.level();
        // A warden counts if it lies in a 96-block cube centred on the shrine floor.
        boolean warden = !world.getEntitiesOfClass(WatcherEntity.class,
                new AABB(shrine[0] - 48, y - 48, shrine[1] - 48,
                        shrine[0] + 48, y + 48, shrine[1] + 48), WatcherEntity::isWarden).isEmpty();
        // nearestShrine yields {x, z}; the floor Y is inserted between them, which is why centre
        // readers take z from index 2.
        return warden ? new long[] {shrine[0], y, shrine[1]} : null;
    }

    // Pushes the player back inside the arena wall.
    private static void contain(ServerPlayer player, long[] centre) {
        double dx = player.getX() - (centre[0] + 0.5);
        double dz = player.getZ() - (centre[2] + 0.5);
        double distance = Math.sqrt(dx * dx + dz * dz);
        double wall = RADIUS - 0.35;
        // The wall sits 0.35 inside RADIUS and is measured from the centre of the shrine block, so
        // a push starts once the player is 45.65 or more blocks out.
        if (distance < wall || distance < 1.0e-4) {
            return;
        }
        double nx = dx / distance;
        double nz = dz / distance;

        Vec3 v = player.getDeltaMovement();
        double outward = v.x * nx + v.z * nz;
        // Only the outward part of horizontal velocity is removed, so the player can still slide
        // along the wall.
        if (outward > 0) {
            v = v.subtract(nx * outward, 0.0, nz * outward);
        }
        double over = distance - wall;
        // The inward pull grows with the overshoot. A player at 47.65 is 2.0 over and gets 0.56
        // added toward the centre on this tick.
        player.setDeltaMovement(v.subtract(nx * over * 0.28, 0.0, nz * over * 0.28));
        // Marks the changed velocity to be sent to the client.
        player.hurtMarked = true;

        if (player.tickCount % 4 == 0) {
            ServerLevel world = player.level();
            // The flames appear on the wall along the player's bearing, one block above their
            // feet. Every 20th tick is also a multiple of 4, so the sound always falls inside this
            // branch.
            world.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    centre[0] + 0.5 + nx * RADIUS, player.getY() + 1.0, centre[2] + 0.5 + nz * RADIUS,
                    6, 0.6, 1.2, 0.6, 0.0);
            if (player.tickCount % 20 == 0) {
                world.playSound(null, player.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
                        SoundSource.HOSTILE, 0.5f, 1.9f);
            }
        }
    }

    private static void deny(ServerPlayer player, DamageSource source) {
        // Restores half of max health along with full food, then grants resistance level V for 80
        // ticks.
        player.setHealth(player.getMaxHealth() * REVIVE_HEALTH);
        player.getFoodData().setFoodLevel(20);
        player.getFoodData().setSaturation(8.0f);
        player.clearFire();
        player.invulnerableTime = 60;
        player.removeAllEffects();
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 80, 4, false, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, DENIED_TICKS, 0, false, false, false));
        // Blindness and the DENIED freeze both last 130 ticks, so the player is blinded and held
        // for the same stretch.
        DENIED.put(player.getUUID(), DENIED_TICKS);
        player.setDeltaMovement(Vec3.ZERO);
        player.hurtMarked = true;

        ServerLevel world = player.level();
        world.playSound(null, player.blockPosition(), SoundEvents.WARDEN_HEARTBEAT,
                SoundSource.HOSTILE, 3.0f, 0.42f);
        world.sendParticles(ParticleTypes.SOUL, player.getX(), player.getY() + 1.0, player.getZ(),
                30, 0.4, 0.8, 0.4, 0.02);
        CosmicNetwork.deathDenied(player);
    }
}
