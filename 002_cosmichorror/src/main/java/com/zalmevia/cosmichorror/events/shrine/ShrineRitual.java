/*
 * Starts the shrine ritual by spawning a warden watcher at the nearest void shrine, turned to face
 * the triggering player. It tells every player in the level and schedules a timed run of sounds
 * that ends in a detonation effect. begin returns false before spawning anything if a warden
 * already stands at the shrine or creation fails. Once begin succeeds, that warden is what
 * ShrineArena looks for to switch the arena on. Every later step runs through queueServerWork,
 * with each delay counted from the call.
 */
package com.zalmevia.cosmichorror.events.shrine;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.registry.ModEntities;
import com.zalmevia.cosmichorror.worldgen.VoidForestChunkGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.phys.AABB;

public final class ShrineRitual {

    /**
     * These are delays counted from begin: RAISE is the second sound cue, BOOM the detonation, and
     * TOTAL the point when the warden lowers its arm.
     */
    public static final int RAISE = 40;
    public static final int GATHER_END = 200;
    public static final int RISE_END = 250;
    public static final int BOOM = 250;
    public static final int TOTAL = 330;

    private ShrineRitual() {}

    public static boolean begin(ServerPlayer player) {
        ServerLevel world = player.level();

        long[] shrine = VoidForestChunkGenerator.nearestShrine(
                (int) Math.floor(player.getX()), (int) Math.floor(player.getZ()));
        int x = (int) shrine[0];
        int z = (int) shrine[1];
        // The warden stands three blocks above the shrine floor.
        int y = VoidForestChunkGenerator.shrineFloorY(x, z) + 3;

        // Only one warden per shrine.
        if (!world.getEntitiesOfClass(WatcherEntity.class,
                new AABB(x - 40, y - 40, z - 40, x + 40, y + 40, z + 40),
                WatcherEntity::isWarden).isEmpty()) {
            return false;
        }

        WatcherEntity warden = ModEntities.WATCHER.create(world, null, new BlockPos(x, y, z),
                EntitySpawnReason.EVENT, false, false);
        if (warden == null) {
            return false;
        }
        warden.setWarden(true);
        warden.setWatchedId(player.getUUID());
        warden.setStalking(false);
        warden.relocateIn = Integer.MAX_VALUE;
        // Centred on the block, which matches the +0.5 centre that ShrineArena uses for the wall.
        warden.snapTo(x + 0.5, y, z + 0.5, 0f, 0f);
        face(warden, player);
        warden.setArmRaised(true);
        world.addFreshEntity(warden);

        // The arm is lowered after TOTAL only if the warden still exists.
        CosmicHorror.queueServerWork(TOTAL, () -> {
            if (!warden.isRemoved()) {
                warden.setArmRaised(false);
            }
        });

        // The triggering player's yaw is read once and sent to every player in the level, not only
        // to the trigger.
        float ritualYaw = player.getYRot();
        for (ServerPlayer p : world.players()) {
            CosmicNetwork.shrineRitual(p, false, ritualYaw);
        }

        world.playSound(null, x, y, z, SoundEvents.BEACON_ACTIVATE, SoundSource.AMBIENT, 2.6f, 0.32f);

        CosmicHorror.queueServerWork(RAISE, () ->
                world.playSound(null, x, y, z, SoundEvents.CONDUIT_ACTIVATE, SoundSource.AMBIENT, 3.0f, 0.42f));

        // The six cues fall at 60, 86, 112, 138, 164 and 190, with pitch rising by 0.055 from 0.34
        // to 0.615, all before BOOM at 250.
        for (int i = 0; i < 6; i++) {
            int at = RAISE + 20 + i * 26;
            float pitch = 0.34f + i * 0.055f;
            CosmicHorror.queueServerWork(at, () ->
                    world.playSound(null, x, y, z, SoundEvents.BEACON_AMBIENT, SoundSource.AMBIENT, 3.4f, pitch));
        }

        CosmicHorror.queueServerWork(BOOM, () -> detonate(world, x, y, z));
        return true;
    }

    /**
     * Thunder follows the blast after 26. The smoke and ash bursts repeat every 12 over eight
     * rounds, at delays 0 to 84, high above the shrine and spread wide.
     */
    private static void detonate(ServerLevel world, int x, int y, int z) {
        world.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.AMBIENT, 4.0f, 0.34f);
        world.playSound(null, x, y, z, SoundEvents.WITHER_SPAWN, SoundSource.AMBIENT, 3.0f, 0.42f);
        CosmicHorror.queueServerWork(26, () ->
                world.playSound(null, x, y, z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.AMBIENT, 4.0f, 0.28f));
        for (ServerPlayer p : world.players()) {
            CosmicNetwork.shake(p, 5, 80);
        }
        for (int i = 0; i < 8; i++) {
            CosmicHorror.queueServerWork(i * 12, () -> {
                world.sendParticles(ParticleTypes.LARGE_SMOKE, x + 0.5, y + 26, z + 0.5,
                        60, 22.0, 8.0, 22.0, 0.02);
                world.sendParticles(ParticleTypes.ASH, x + 0.5, y + 18, z + 0.5,
                        120, 26.0, 10.0, 26.0, 0.0);
            });
        }
    }

    private static void face(WatcherEntity warden, ServerPlayer player) {
        double dx = player.getX() - warden.getX();
        double dz = player.getZ() - warden.getZ();
        // atan2 gives the angle from +x, and subtracting 90 turns it into yaw where 0 faces +z.
        // For example, a player due south (dx 0, dz above 0) gives 90 minus 90, which is 0.
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;
        warden.setYRot(yaw);
        warden.setYBodyRot(yaw);
        warden.setYHeadRot(yaw);
    }
}
