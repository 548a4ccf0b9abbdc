package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;

import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Creepy thunder: harmless lightning strikes walk in on the player from afar, each one closer,
 * the last right behind their back.
 *
 * <p>Its callers start it on a thread of its own, so every strike is handed back to the server
 * thread through {@link CosmicHorror#queueServerWork}.
 */
public final class CreepyThunder {
    private CreepyThunder() {}

    private static final Random RANDOM = new Random();

    /** How far each strike lands from the player, in order. */
    private static final double[] DISTANCES = {28.0, 18.0, 11.0, 6.0, 2.5};

    public static void triggerEvent(ServerPlayer player) {
        // The first strike comes after 1 tick, each next one 15 to 34 ticks later, so all five
        // land between ticks 61 and 137.
        int delay = 1;
        for (int i = 0; i < DISTANCES.length; i++) {
            double dist = DISTANCES[i];
            boolean last = i == DISTANCES.length - 1;
            // dist and last are fresh per pass, so each queued strike keeps its own values.
            CosmicHorror.queueServerWork(delay, () -> strike(player, dist, last));
            delay += 15 + RANDOM.nextInt(20);
        }
    }

    /** A bolt {@code dist} blocks from the player: anywhere around, or behind them for the last. */
    private static void strike(ServerPlayer player, double dist, boolean behind) {
        // A player removed before the strike gets none.
        if (player.isRemoved()) return;
        ServerLevel world = player.level();
        Vec3 dir;
        if (behind) {
            Vec3 look = player.getLookAngle();
            // The flattened look, reversed, points straight behind. Looking straight up or down
            // leaves a zero vector, and the bolt lands on the player.
            dir = new Vec3(-look.x, 0.0, -look.z).normalize();
        } else {
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            // A unit vector in a random horizontal direction.
            dir = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
        }
        double x = player.getX() + dir.x * dist;
        double z = player.getZ() + dir.z * dist;
        // The top motion-blocking surface of that column, so the bolt lands on the ground, leaves
        // or roofs.
        int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(world, EntitySpawnReason.EVENT);
        // create may return null; then this strike is skipped.
        if (bolt == null) return;
        bolt.snapTo(x, y, z, 0.0F, 0.0F);
        // Light and thunder only: no fire, no damage.
        bolt.setVisualOnly(true);
        world.addFreshEntity(bolt);
    }
}
