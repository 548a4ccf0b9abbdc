package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.entity.DoppelgangerEntity;
import com.zalmevia.cosmichorror.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class Doppelganger {

    private Doppelganger() {
    }

    private static final java.util.Random RANDOM = new java.util.Random();
    /**
     * Every 40 ticks, i.e. every 2 seconds.
     */
    private static final int CHECK_INTERVAL_TICKS = 40;

    /** Game time of each observer's last sighting, for the per-observer cooldown. */
    private static final java.util.Map<java.util.UUID, Long> LAST_SEEN = new java.util.HashMap<>();

    /** How far behind the victim the double trails. */
    private static final double FOLLOW_DISTANCE = 3.2;
    private static final double WALK_STEP = 0.17;
    /** Fastest step it takes while trailing. */
    private static final double SPRINT_STEP = 0.34;
    /**
     * Ticks it may go unobserved in phase 1 before it returns to trailing.
     */
    private static final int SEEN_GRACE_TICKS = 20;
    /** How long it stands and looks before fading (ticks). */
    private static final int FINAL_TICKS = 70;
    /**
     * Phase 3 length in ticks; it is discarded at 16.
     */
    private static final int FADE_TICKS = 16;
    /**
     * Measured from 1 block above its feet to the bottom centre of the block.
     */
    private static final double WORK_REACH = 3.4;
    private static final int MINE_TICKS_LOG = 26;
    private static final int MINE_TICKS_ORE = 40;
    private static final int WORK_COOLDOWN_TICKS = 60;
    /**
     * In phase 1, beyond this it returns to trailing. Compared squared, as 100.
     */
    private static final double CATCH_UP_DISTANCE = 10.0;

    /**
     * One staged appearance. ticks counts from spawn, and stageTicks restarts at every phase
     * change.
     */
    private static final class Haunt {
        final ServerPlayer observer;
        final DoppelgangerEntity entity;
        int ticks;
        int stageTicks;
        /**
         * Ticks of following before it may move on to the final stare.
         */
        int followLimit;
        boolean everSeen;
        /** Block it is currently mining, or null when at rest. */
        BlockPos workTarget;
        int mineTicks;
        int mineNeeded;
        int workCooldown;
        /** What it was holding before it started working, for putting back. */
        ItemStack heldBeforeWork;
        /** Where the observer was last tick — to judge how fast they're moving. */
        Vec3 observerLastPos;
        /** Last block it finished, so it works outward from there. */
        BlockPos lastWorkPos;

        Haunt(ServerPlayer observer, DoppelgangerEntity entity, int followLimit) {
            this.observer = observer;
            this.entity = entity;
            this.followLimit = followLimit;
        }
    }

    /** Active haunts; a new one is only started when none is running. */
    private static final java.util.List<Haunt> ACTIVE = new java.util.ArrayList<>();

    /**
     * Running haunts are ticked before any other check, so turning the event off or dropping below
     * two players still lets an active haunt finish.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickHaunts();

            CosmicHorrorConfig.Doppelganger cfg = CosmicHorrorConfig.get().doppelganger;
            if (!cfg.enabled) {
                return;
            }
            if (server.getTickCount() % CHECK_INTERVAL_TICKS != 0) {
                return;
            }
            java.util.List<ServerPlayer> players = server.getPlayerList().getPlayers();
            if (players.size() < 2) {
                return;
            }
            if (!EventGate.ready()) {
                return;
            }
            if (!ACTIVE.isEmpty()) {
                return;
            }
            if (RANDOM.nextDouble() >= EventPace.chance(cfg.chancePerCheck)) {
                return;
            }
            // Overworld game time keeps the cooldown on one clock across dimensions.
            tryStage(players, cfg, server.overworld().getGameTime());
        });
    }

    /** Tries a pair now. Returns whether it actually staged anyone. */
    private static boolean tryStage(java.util.List<ServerPlayer> players,
            CosmicHorrorConfig.Doppelganger cfg, long now) {
        // Shuffled, so the same player isn't first in line for everything.
        java.util.List<ServerPlayer> shuffled = new java.util.ArrayList<>(players);
        java.util.Collections.shuffle(shuffled, RANDOM);
        for (ServerPlayer observer : shuffled) {
            Long last = LAST_SEEN.get(observer.getUUID());
            if (last != null
                    && now - last < EventPace.delay(cfg.cooldownSeconds) * 20L) {
                continue;
            }
            if (!EventRotation.allows(observer, "doppelganger")) {
                continue;
            }
            // Copied candidates come in the server's list order, not shuffled. They must share the
            // observer's level and lie within the configured distance band.
            for (ServerPlayer copied : players) {
                if (copied == observer || copied.level() != observer.level()) {
                    continue;
                }
                double dist = observer.distanceTo(copied);
                if (dist < cfg.minDistance || dist > cfg.maxDistance) {
                    continue;
                }
                // A pair is skipped while the real copied player is in the observer's view.
                if (canSee(observer, copied)) {
                    continue;
                }
                // The cooldown is recorded only when the spawn succeeds. If no spot is found, the
                // next observer or pair is tried in the same check.
                if (spawn(observer, copied)) {
                    LAST_SEEN.put(observer.getUUID(), now);
                    EventRotation.tryFire(observer, "doppelganger");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips the enable flag, interval, chance, player count, cooldown and rotation checks, and
     * records no cooldown. A null copied player makes the observer meet their own double.
     */
    public static boolean trigger(ServerPlayer observer, ServerPlayer copied) {
        if (!ACTIVE.isEmpty()) {
            return false;
        }
        return spawn(observer, copied == null ? observer : copied);
    }

    private static boolean spawn(ServerPlayer observer, ServerPlayer copied) {
        CosmicHorrorConfig.Doppelganger cfg = CosmicHorrorConfig.get().doppelganger;
        ServerLevel world = observer.level();
        double yawRad = Math.toRadians(observer.getYRot());
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        Vec3 spot = null;
        // Behind the player if possible, otherwise slightly to either side.
        for (double spread : new double[]{0.0, 0.35, -0.35, 0.7, -0.7}) {
            // Yaw plus PI points directly behind. Spreads of 0.35 and 0.7 rad try roughly 20 and
            // 40 degrees to either side, in that order.
            double angle = Math.atan2(-forward.x, forward.z) + Math.PI + spread;
            Vec3 dir = new Vec3(-Math.sin(angle), 0.0, Math.cos(angle));
            Vec3 candidate = groundSnap(world, observer,
                    observer.getX() + dir.x * cfg.spawnDistance,
                    observer.getY(),
                    observer.getZ() + dir.z * cfg.spawnDistance);
            if (candidate != null) {
                spot = candidate;
                break;
            }
        }
        // With no spot, nothing is staged and no cooldown is spent.
        if (spot == null) {
            return false;
        }

        DoppelgangerEntity e = ModEntities.DOPPELGANGER.create(world, EntitySpawnReason.EVENT);
        if (e == null) {
            return false;
        }
        float yaw = yawTowards(spot, observer.position());
        e.snapTo(spot.x, spot.y, spot.z, yaw, 0F);
        e.setYBodyRot(yaw);
        e.setYHeadRot(yaw);
        e.setCopiedId(copied.getUUID());

        e.setCustomName(copied.getName());
        e.setCustomNameVisible(true);

        // Each slot gets a copy, so later tool swaps on the double never touch the real player's
        // items.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            e.setItemSlot(slot, copied.getItemBySlot(slot).copy());
        }

        world.addFreshEntity(e);

        // Seconds become ticks. With min 20 and max 40 this is 20 + nextInt(21) seconds, so 400 to
        // 800 ticks. Math.max keeps the bound at least 1 when max is below min, which gives
        // exactly min.
        int follow = (cfg.minFollowSeconds + RANDOM.nextInt(
                Math.max(1, cfg.maxFollowSeconds - cfg.minFollowSeconds + 1))) * 20;
        ACTIVE.add(new Haunt(observer, e, follow));
        return true;
    }

    private static void tickHaunts() {
        java.util.Iterator<Haunt> it = ACTIVE.iterator();
        while (it.hasNext()) {
            Haunt h = it.next();
            if (h.entity.isRemoved() || h.observer.isRemoved()
                    || h.observer.hasDisconnected()
                    || h.observer.level() != h.entity.level()) {
                // Observer gone or in another dimension: drop it without the scare.
                h.entity.discard();
                it.remove();
                continue;
            }
            // Both counters rise before the phase logic runs, so the first tick sees 1.
            h.ticks++;
            h.stageTicks++;
            if (tickHaunt(h)) {
                it.remove();
            }
        }
    }

    /** @return true once the haunt is over */
    private static boolean tickHaunt(Haunt h) {
        DoppelgangerEntity e = h.entity;
        ServerPlayer p = h.observer;
        boolean observed = isObserved(p, e);
        if (observed) {
            h.everSeen = true;
        }

        // Phases: 0 trails or works, 1 faces the observer, 2 stares, 3 fades.
        switch (e.getPhase()) {
            case 0 -> {
                // Work comes first. Otherwise, observed it stops and turns to
                // face you; unobserved it glides back out behind.
                if (!tickWork(h)) {
                    // Work takes priority. While it is mining, being looked at doesn't send it to
                    // phase 1.
                    if (observed) {
                        e.setPhase(1);
                        h.stageTicks = 0;
                    } else {
                        glideBehind(h, e, p);
                        lookAt(e, p, 0.18F);
                    }
                }
            }
            case 1 -> {
                lookAt(e, p, 0.35F);
                boolean tooFar = e.distanceToSqr(p) > CATCH_UP_DISTANCE * CATCH_UP_DISTANCE;
                if ((!observed && h.stageTicks > SEEN_GRACE_TICKS) || tooFar) {
                    // Unobserved past the grace period, or too far away: back
                    // to trailing.
                    e.setPhase(0);
                    h.stageTicks = 0;
                } else if (observed && h.ticks >= h.followLimit && h.everSeen) {
                    e.setPhase(2);
                    h.stageTicks = 0;
                } else if (h.stageTicks > 40 && tickWork(h)) {
                    // After a while standing, it goes back to work if it finds some.
                    e.setPhase(0);
                    h.stageTicks = 0;
                }
            }
            case 2 -> {
                lookAt(e, p, 0.35F);
                // It does not advance on you. It stands and looks, then fades.
                if (h.stageTicks >= FINAL_TICKS) {
                    e.setPhase(3);
                    h.stageTicks = 0;
                }
            }
            case 3 -> {
                dissolve(e, h.stageTicks);
                if (h.stageTicks >= FADE_TICKS) {
                    e.discard();
                    return true;
                }
            }
            default -> {
            }
        }
        return false;
    }

    /**
     * Mines nearby logs and exposed ores, one block at a time and only close to
     * the player.
     *
     * @return true if it did anything
     */
    private static boolean tickWork(Haunt h) {
        if (!CosmicHorrorConfig.get().doppelganger.doesPlayerThings) {
            return false;
        }
        DoppelgangerEntity e = h.entity;
        ServerLevel world = (ServerLevel) e.level();

        // Working only happens close to the player. Out of that range it stops
        // where it stands.
        if (e.distanceToSqr(h.observer) > 100.0) {
            abandonWork(h);
            return false;
        }
        if (h.workCooldown > 0) {
            h.workCooldown--;
            return false;
        }

        if (h.workTarget == null) {
            // Without a previous block to continue from, it only searches once
            // a second.
            if (h.lastWorkPos == null && h.ticks % 20 != 0) {
                return false;
            }
            h.workTarget = findWork(world, e, h.observer, h.lastWorkPos);
            if (h.workTarget == null) {
                // Nothing nearby: wait before searching again.
                h.lastWorkPos = null;
                h.workCooldown = WORK_COOLDOWN_TICKS;
                restoreHeld(h);
                return false;
            }
            h.mineTicks = 0;
            // The needed time is fixed when the target is picked: 26 ticks for a log, 40 for an
            // ore.
            h.mineNeeded = world.getBlockState(h.workTarget).is(BlockTags.LOGS) ? MINE_TICKS_LOG : MINE_TICKS_ORE;
        }

        BlockPos target = h.workTarget;
        // Block gone, or the player walked away — stop at once.
        if (!isWorkable(world, target)
                || e.distanceToSqr(h.observer) > WORK_MAX_STRAY * WORK_MAX_STRAY) {
            abandonWork(h);
            return false;
        }

        Vec3 center = Vec3.atBottomCenterOf(target);
        Vec3 eye = e.position().add(0, 1.0, 0);
        if (eye.distanceTo(center) > WORK_REACH) {
            e.setMining(false);
            equipToolFor(h, world.getBlockState(target).is(BlockTags.LOGS));
            moveTowards(e, center, WALK_STEP);
            faceBlock(e, center, 0.25F);
            return true;
        }

        // In reach: stand still and actually work it.
        e.setMining(true);
        equipToolFor(h, world.getBlockState(target).is(BlockTags.LOGS));
        faceBlock(e, center, 0.45F);
        // Swings on mineTicks 0, 5, 10 and so on.
        if (h.mineTicks % 5 == 0) {
            // The swing is reset first so each one restarts the arm animation.
            e.swinging = false;
            e.swingTime = -1;
            e.swing(InteractionHand.MAIN_HAND, true);
        }
        h.mineTicks++;
        // Crack stage 0 to 9, keyed by the entity id. For example, an ore at mineTicks 20 gives
        // 200 / 40 = stage 5. Passing -1 clears it.
        world.destroyBlockProgress(e.getId(), target,
                Mth.clamp(h.mineTicks * 10 / h.mineNeeded, 0, 9));

        if (h.mineTicks >= h.mineNeeded) {
            world.destroyBlockProgress(e.getId(), target, -1);
            // The real block goes, with its drops.
            world.destroyBlock(target, true, e);
            // The next search starts within 2 blocks of this one.
            h.lastWorkPos = target;
            h.workTarget = null;
            h.mineTicks = 0;
        }
        return true;
    }

    /**
     * Stops working and puts things back how they were: clears the break
     * progress and gives back what it held.
     */
    private static void abandonWork(Haunt h) {
        h.entity.setMining(false);
        if (h.workTarget != null) {
            ((ServerLevel) h.entity.level()).destroyBlockProgress(
                    h.entity.getId(), h.workTarget, -1);
            h.workTarget = null;
        }
        h.mineTicks = 0;
        h.lastWorkPos = null;
        restoreHeld(h);
    }

    /** Puts an axe on a log and a pickaxe on ore, remembering what it had. */
    private static void equipToolFor(Haunt h, boolean log) {
        ItemStack want = new ItemStack(log ? Items.IRON_AXE : Items.IRON_PICKAXE);
        ItemStack current = h.entity.getItemBySlot(EquipmentSlot.MAINHAND);
        if (current.is(want.getItem())) {
            return;
        }
        // Only the first swap is remembered, so going from axe to pickaxe doesn't store a tool as
        // the thing to give back.
        if (h.heldBeforeWork == null) {
            h.heldBeforeWork = current.copy();
        }
        h.entity.setItemSlot(EquipmentSlot.MAINHAND, want);
    }

    private static void restoreHeld(Haunt h) {
        if (h.heldBeforeWork != null) {
            h.entity.setItemSlot(EquipmentSlot.MAINHAND, h.heldBeforeWork);
            h.heldBeforeWork = null;
        }
    }

    /** Turns the body and, a little faster, the head to look at a block. */
    private static void faceBlock(DoppelgangerEntity e, Vec3 block, float rate) {
        Vec3 head = e.position().add(0, 1.62, 0);
        Vec3 to = block.subtract(head);
        double horiz = Math.sqrt(to.x * to.x + to.z * to.z);
        float wantYaw = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
        float wantPitch = (float) -Math.toDegrees(Math.atan2(to.y, horiz));

        // The head turns 0.15 faster than the body, so rate 0.25 gives a head rate of 0.4.
        float body = e.yBodyRot + Mth.wrapDegrees(wantYaw - e.yBodyRot) * rate;
        e.setYBodyRot(body);
        e.setYRot(body);
        e.setYHeadRot(e.getYHeadRot()
                + Mth.wrapDegrees(wantYaw - e.getYHeadRot()) * (rate + 0.15F));
        e.setXRot(e.getXRot() + (wantPitch - e.getXRot()) * (rate + 0.15F));
    }

    private static final int WORK_SEARCH_RADIUS = 7;
    /** Never mines further from the observer than this. */
    private static final double WORK_MAX_STRAY = 13.0;

    /**
     * It works outward from what it just did — one log, then the next, like
     * someone going along a treeline. Only falls back to searching around its
     * own position when there is nothing left close to the previous work.
     */
    private static BlockPos findWork(ServerLevel world, DoppelgangerEntity e,
            ServerPlayer observer, BlockPos continueFrom) {
        if (continueFrom != null) {
            BlockPos next = searchAround(world, continueFrom, 2, 3, observer);
            if (next != null) {
                return next;
            }
        }
        // Fallback: 7 blocks out and 3 up or down around its own position.
        return searchAround(world, e.blockPosition(), WORK_SEARCH_RADIUS, 3, observer);
    }

    private static BlockPos searchAround(ServerLevel world, BlockPos origin, int radius,
            int height, ServerPlayer observer) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Box of (2r+1)² × (2h+1) blocks: 1575 for radius 7 and height 3, 175 for radius 2. On
        // equal distances the first one found wins.
        for (BlockPos pos : BlockPos.betweenClosed(
                origin.offset(-radius, -height, -radius),
                origin.offset(radius, height, radius))) {
            if (!isWorkable(world, pos)) {
                continue;
            }
            // Stays close to the observer.
            if (observer.distanceToSqr(Vec3.atBottomCenterOf(pos))
                    > WORK_MAX_STRAY * WORK_MAX_STRAY) {
                continue;
            }
            double d = origin.distSqr(pos);
            if (d < bestDist) {
                bestDist = d;
                // betweenClosed hands out one reused mutable position, so the winner must be
                // copied.
                best = pos.immutable();
            }
        }
        return best;
    }

    private static boolean isWorkable(ServerLevel world, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        if (state.is(BlockTags.LOGS)) {
            return true;
        }
        boolean ore = state.is(BlockTags.COAL_ORES)
                || state.is(BlockTags.IRON_ORES)
                || state.is(BlockTags.COPPER_ORES)
                || state.is(BlockTags.GOLD_ORES)
                || state.is(BlockTags.REDSTONE_ORES)
                || state.is(BlockTags.LAPIS_ORES)
                || state.is(BlockTags.DIAMOND_ORES)
                || state.is(BlockTags.EMERALD_ORES);
        if (!ore) {
            return false;
        }
        // Only ores with air against them — the ones a player could actually
        // be reaching.
        for (Direction dir : Direction.values()) {
            // Ores count only with at least one air neighbour. Logs count anywhere.
            if (world.getBlockState(pos.relative(dir)).isAir()) {
                return true;
            }
        }
        return false;
    }

    /** Keeps it {@link #FOLLOW_DISTANCE} behind the victim, wherever they're facing. */
    private static void glideBehind(Haunt h, DoppelgangerEntity e, ServerPlayer p) {
        double yawRad = Math.toRadians(p.getYRot());
        Vec3 forward = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        Vec3 target = p.position().subtract(forward.scale(FOLLOW_DISTANCE));

        // How fast they are moving, so it can keep up with them.
        double playerSpeed = 0.0;
        // Speed is measured since the last glide call. After work or standing that covers more
        // than one tick, and the SPRINT_STEP cap limits the jump.
        if (h.observerLastPos != null) {
            Vec3 d = p.position().subtract(h.observerLastPos);
            playerSpeed = Math.sqrt(d.x * d.x + d.z * d.z);
        }
        h.observerLastPos = p.position();

        // Speed scales with the player's speed and the gap, capped at
        // SPRINT_STEP.
        Vec3 pos = e.position();
        double gap = Math.sqrt(target.distanceToSqr(pos));
        // For example, a player at 0.28 per tick gives 0.3136, and a gap of 1.0 gives 0.16. The
        // step is 0.3136, under the 0.34 cap. Never below WALK_STEP.
        double step = Math.max(WALK_STEP,
                Math.max(playerSpeed * 1.12, gap * 0.16));
        step = Math.min(step, SPRINT_STEP);
        moveTowards(e, target, step);

        float want = yawTowards(e.position(), p.position());
        float body = e.yBodyRot + Mth.wrapDegrees(want - e.yBodyRot) * 0.14F;
        e.setYBodyRot(body);
        e.setYRot(body);
    }

    /** Moves it one step towards a point, sticking to the ground or the water. */
    private static void moveTowards(DoppelgangerEntity e, Vec3 target, double step) {
        ServerLevel world = (ServerLevel) e.level();
        Vec3 pos = e.position();
        Vec3 flat = new Vec3(target.x, pos.y, target.z);
        Vec3 delta = flat.subtract(pos);
        double len = delta.length();
        // Under 0.05 away it stays put rather than jitter around the point.
        Vec3 next = len < 0.05 ? pos : pos.add(delta.scale(Math.min(step, len) / len));

        // No pathfinding: in water it rises towards the surface, on land it
        // eases towards the ground found near its own level.
        BlockPos feet = BlockPos.containing(next.x, next.y, next.z);
        boolean inWater = !world.getFluidState(feet).isEmpty()
                || !world.getFluidState(feet.above()).isEmpty();
        double y;
        if (inWater) {
            BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(
                    feet.getX(), feet.getY(), feet.getZ());
            int scan = 0;
            // Climbs at most 8 blocks of fluid. m ends on the first non-fluid block, and the
            // surface target is 0.4 below it.
            while (!world.getFluidState(m).isEmpty() && scan++ < 8) {
                m.move(net.minecraft.core.Direction.UP);
            }
            // Swims just under the surface, easing towards it so it doesn't
            // jump vertically.
            double surface = m.getY() - 0.4;
            y = pos.y + Mth.clamp(surface - pos.y, -0.16, 0.16);
            e.setPose(Pose.SWIMMING);
        } else {
            Vec3 snapped = groundSnapAt(world, next.x, pos.y, next.z);
            // Climbs or descends at most 0.3 per step.
            y = snapped == null ? pos.y
                    : pos.y + Mth.clamp(snapped.y - pos.y, -0.3, 0.3);
            if (e.getPose() == Pose.SWIMMING) {
                e.setPose(Pose.STANDING);
            }
        }
        e.snapTo(next.x, y, next.z, e.yBodyRot, e.getXRot());
        // Drives the leg animation from the distance moved.
        e.walkAnimation.update((float) next.subtract(pos).horizontalDistance() * 4.0F, 1.0F, 1.0F);
    }

    /** Turns the head to face a player. Rate is per tick; 1.0 is instant. */
    private static void lookAt(DoppelgangerEntity e, ServerPlayer p, float rate) {
        Vec3 to = p.getEyePosition().subtract(e.position().add(0, 1.62, 0));
        double horiz = Math.sqrt(to.x * to.x + to.z * to.z);
        float wantYaw = (float) Math.toDegrees(Math.atan2(-to.x, to.z));
        float wantPitch = (float) -Math.toDegrees(Math.atan2(to.y, horiz));
        e.setYHeadRot(e.getYHeadRot() + Mth.wrapDegrees(wantYaw - e.getYHeadRot()) * rate);
        e.setXRot(e.getXRot() + (wantPitch - e.getXRot()) * rate);
    }

    private static void dissolve(DoppelgangerEntity e, int stageTicks) {
        ServerLevel world = (ServerLevel) e.level();
        float progress = stageTicks / (float) FADE_TICKS;
        // Squid ink, thickening as it fades; invisible past the halfway mark.
        world.sendParticles(ParticleTypes.SQUID_INK,
                e.getX(), e.getY() + 0.9, e.getZ(),
                10 + (int) (progress * 16),
                0.32, 0.85, 0.32, 0.015);
        // Invisible from stageTicks 9 (9/16 ≈ 0.56). At stageTicks 8 it is 0.5, with 18 particles.
        if (progress > 0.55F) {
            e.setInvisible(true);
        }
    }

    private static boolean canSee(ServerPlayer viewer, ServerPlayer target) {
        Vec3 eye = viewer.getEyePosition();
        Vec3 to = target.getEyePosition().subtract(eye);
        // Eyes at the same point count as seen.
        if (to.lengthSqr() < 0.0001) {
            return true;
        }
        // A dot of 0.3 is a cone of about 72 degrees from the look direction.
        if (viewer.getLookAngle().normalize().dot(to.normalize()) < 0.3) {
            return false;
        }
        return viewer.level()
                .clip(new ClipContext(eye, target.getEyePosition(), ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, viewer))
                .getType() == HitResult.Type.MISS;
    }

    private static boolean isObserved(ServerPlayer p, DoppelgangerEntity e) {
        Vec3 eye = p.getEyePosition();
        // Measured at its head, not its feet.
        Vec3 head = e.position().add(0, 1.6, 0);
        Vec3 to = head.subtract(eye);
        if (to.length() > 64.0) {
            return false;
        }
        // A dot of 0.45 is about 63 degrees, narrower than the cone used when picking a pair.
        if (p.getLookAngle().normalize().dot(to.normalize()) < 0.45) {
            return false;
        }
        return p.level()
                .clip(new ClipContext(eye, head, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, p))
                .getType() == HitResult.Type.MISS;
    }

    private static Vec3 groundSnapAt(ServerLevel world, double x, double y, double z) {
        return groundSnap(world, null, x, y, z);
    }

    /**
     * Finds solid ground from 3 blocks above to 5 below, with two free blocks
     * above it for the body.
     */
    private static Vec3 groundSnap(ServerLevel world, ServerPlayer player,
            double x, double y, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.floor(x), 0, Mth.floor(z));
        // Scans from the top down, so the highest standing spot in the range wins. Only
        // redstone-conducting blocks count as ground, and the two blocks above must have no
        // collision.
        for (int scanY = Mth.floor(y) + 3; scanY >= Mth.floor(y) - 5; scanY--) {
            pos.setY(scanY);
            if (!world.getBlockState(pos).isRedstoneConductor(world, pos)) {
                continue;
            }
            boolean fits = true;
            for (int up = 1; up <= 2; up++) {
                pos.setY(scanY + up);
                if (!world.getBlockState(pos).getCollisionShape(world, pos).isEmpty()) {
                    fits = false;
                    break;
                }
            }
            if (fits) {
                // x and z are kept as given, not centred on the block.
                return new Vec3(x, scanY + 1.0, z);
            }
        }
        return null;
    }

    private static float yawTowards(Vec3 from, Vec3 to) {
        // Minecraft yaw: 0 faces +Z, and increasing yaw turns towards -X.
        return (float) Math.toDegrees(Math.atan2(-(to.x - from.x), to.z - from.z));
    }
}
