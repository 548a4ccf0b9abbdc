package com.zalmevia.cosmichorror.events.awareness;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.zalmevia.cosmichorror.util.Awareness;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Watcher's stalking logic: it creeps toward its player while unobserved, at a
 * rate scaled by their awareness, holds still while watched, gives up when left far
 * behind, is displaced when the player closes in on it, and vanishes on arrival.
 */
public final class WatcherStalk {

    /** Blocks per tick the Watcher closes the gap at full awareness. */
    private static final double CREEP_MAX = 0.0125;
    /** Past this distance a stalking Watcher stops stalking and holds where it stands. */
    private static final double LEASH = 48.0;
    /** Distance within which an arriving Watcher vanishes. */
    private static final double VANISH_DISTANCE = 2.4;
    /** Dot(view, toWatcher) at or above this counts as looking at it. */
    private static final double SEEN_DOT = 0.3;
    /** The gap shrinking by more than this in one tick means the player is closing in. */
    private static final double PLAYER_CLOSING = 0.04;
    /** Closing in only displaces the Watcher within this distance. */
    private static final double DISPLACE_RANGE = 14.0;
    private WatcherStalk() {}
    /** True if the player is looking toward the Watcher with a clear line of sight to it. */
    public static boolean observed(WatcherEntity watcher, ServerPlayer player) {
        Vec3 eye = player.getEyePosition();
        Vec3 toIt = watcher.position().add(0.0, 1.0, 0.0).subtract(eye);
        double length = toIt.length();
        if (length < 1.0E-4) {
            return true; // pressed against it counts as seen
        }
        if (player.getViewVector(1.0f).dot(toIt.scale(1.0 / length)) < SEEN_DOT) {
            return false; // off to the side — peripheral, not regard
        }
        HitResult hit = player.level().clip(new ClipContext(eye,
                watcher.position().add(0.0, 1.0, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // MISS means nothing solid sits between: the Watcher is in their line of sight.
        return hit.getType() == HitResult.Type.MISS;
    }
    /** Outcome of one stalking tick, for the post's bookkeeping (arrival pauses the next summon; displacement switches to an idle post). */
    public enum Result { NONE, ARRIVED, DISPLACE }
    /**
     * Move a stalking Watcher a single step toward {@code player}. Unwatched, it closes
     * at the creep rate scaled by awareness; observed, it stops. Returns whether it
     * arrived, was displaced, or neither.
     */
    public static Result creep(WatcherEntity watcher, ServerPlayer player) {
        CosmicHorrorConfig.Awareness cfg = CosmicHorrorConfig.get().awareness;
        // The master switch silences the stalk too.
        if (!cfg.enabled || !cfg.stalk) {
            return Result.NONE;
        }
        double dx = player.getX() - watcher.getX();
        double dz = player.getZ() - watcher.getZ();
        double flat = Math.sqrt(dx * dx + dz * dz);

        // Track the gap between ticks to notice the player closing in.
        double previous = watcher.lastDistance;
        watcher.lastDistance = flat;
        // This runs before the vanish test, so a player rushing in displaces the Watcher rather
        // than triggering an arrival. For example, a gap going from 10.0 to 9.9 shrinks by 0.1,
        // above 0.04. The creep's own step is at most 0.0125, so it alone never trips this.
        if (previous > 0.0 && flat < DISPLACE_RANGE && previous - flat > PLAYER_CLOSING) {
            return Result.DISPLACE;
        }
        // Close enough: it vanishes.
        if (flat <= VANISH_DISTANCE) {
            vanish(watcher);
            return Result.ARRIVED;
        }
        // Left far behind: it stops stalking and holds its ground.
        if (flat > LEASH) {
            // It is returned as NONE, so the post keeps it. The leash is checked before
            // observation.
            watcher.setStalking(false);
            return Result.NONE;
        }
        if (observed(watcher, player)) {
            return Result.NONE; // it holds still while watched
        }
        // Creep speed scales with the player's awareness.
        double t = Mth.clamp((double) Awareness.get(player) / Awareness.max(), 0, 1);
        // Full awareness gives 0.0125 blocks per tick, which is 0.25 blocks per second at 20 ticks
        // per second; half awareness gives 0.125 blocks per second.
        double step = CREEP_MAX * t; // no awareness → it stands still
        if (step < 1.0E-5) {
            return Result.NONE;
        }
        // This also turns an idle Watcher into a stalker.
        watcher.setStalking(true);
        double nx = watcher.getX() + dx / flat * step;
        double nz = watcher.getZ() + dz / flat * step;
        // Follow the terrain: take the footing from the ground at the new spot.
        Double y = footing((ServerLevel) watcher.level(), nx, nz, watcher.getY());
        if (y == null) {
            return Result.NONE; // no footing here — it holds
        }
        watcher.setPos(nx, y, nz);
        // The gap after the step is stored, so next tick the Watcher's own movement is not read as
        // the player closing in.
        watcher.lastDistance = Math.max(0.0, flat - step);
        return Result.NONE;
    }

    /**
     * Standing height on the column at {@code (x,z)} near {@code aroundY}: solid under a
     * clear two-block body, scanned from one block up down to two blocks below.
     * Returns null if there is none.
     */
    private static Double footing(ServerLevel world, double x, double z, double aroundY) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                Mth.floor(x), 0, Mth.floor(z));
        // This covers four rows: at Y 64 it tests blocks 65 down to 62, so one step can climb one
        // block or drop two.
        int from = Mth.floor(aroundY) + 1;
        for (int y = from; y >= from - 3; y--) {
            pos.setY(y);
            if (world.getBlockState(pos).isRedstoneConductor(world, pos)
                    && world.getBlockState(pos.above()).getCollisionShape(world, pos.above()).isEmpty()
                    && world.getBlockState(pos.above(2)).getCollisionShape(world, pos.above(2)).isEmpty()) {
                return y + 1.0;
            }
        }
        return null;
    }

    /** The withdrawal: the apparition comes apart in soft light. */
    public static void vanish(WatcherEntity watcher) {
        ServerLevel world = (ServerLevel) watcher.level();
        // A column of light up its body, then a puff of smoke.
        for (int i = 0; i < 34; i++) {
            // Heights run from 0 up to about 1.84, never the full 1.9.
            double h = (i / 34.0) * 1.9;
            world.sendParticles(ParticleTypes.END_ROD,
                    watcher.getX(), watcher.getY() + h, watcher.getZ(), 1, 0.16, 0.06, 0.16, 0);
        }
        world.sendParticles(ParticleTypes.SMOKE,
                watcher.getX(), watcher.getY() + 0.9, watcher.getZ(), 8, 0.22, 0.5, 0.22, 0);
        // discard removes it without a death, so no death handling or drops follow.
        watcher.discard(); // discarded, not killed
    }
}
