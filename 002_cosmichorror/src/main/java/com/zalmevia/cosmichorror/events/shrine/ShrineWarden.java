/*
 * Runs the attack cycle of watcher entities that pass `isWarden`, for players in the void
 * dimension. Each server tick, each such warden within range of a player is ticked once, against
 * the first such player. It drifts up to a hover height and counts down its ability timer. When
 * the timer runs out it turns toward that player and starts the next of four attacks in fixed
 * rotation: a thrown burning fragment, a charged surge ending in meteors, an orb barrage, and a
 * tithe. Each attack schedules its later steps through `CosmicHorror.queueServerWork`, and those
 * callbacks bail out if the warden or player they captured has been removed.
 */
package com.zalmevia.cosmichorror.events.shrine;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.entity.OrbEntity;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.zalmevia.cosmichorror.events.voidtimer.VoidTimer;
import com.zalmevia.cosmichorror.mixin.FallingBlockEntityInvoker;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.worldgen.VoidForestChunkGenerator;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static state and methods; the private constructor below blocks instances.
 */
public final class ShrineWarden {

    private ShrineWarden() {}

    /**
     * Used as the inflate amount of the player's bounding box, so the search area is a box
     * reaching 60 blocks out on each axis, not a sphere.
     */
    private static final double RANGE = 60.0;

    /**
     * Rest period added after each finished ability before the timer runs out again.
     */
    private static final int IDLE = 220;
    /**
     * CALL is the length of the descending flame spiral before a throw, HOLD the glow in the hand
     * before release, and METEORS the number of rocks a surge drops.
     */
    private static final int CALL = 44, HOLD = 22, METEORS = 15;
    private static final int CHARGE = 90;
    /**
     * Meteors start this many blocks above the player's feet.
     */
    private static final double METEOR_HEIGHT = 58.0;
    private static final Random RANDOM = new Random();

    /**
     * Both the span over which a barrage pattern is scheduled and the delay before the arm is
     * lowered.
     */
    private static final int BARRAGE_TICKS = 120;

    private static final int TITHE_ITEMS = 7;

    /**
     * The warden settles this far above the shrine floor plus 3. At CLIMB per tick, covering the
     * 15 blocks takes 2000 ticks.
     */
    private static final double HOVER = 15.0;
    private static final double CLIMB = 0.0075;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Rebuilt every tick. `add` returns false for a warden already seen, so a warden near
            // several players is ticked only for the first of them in player-list order, and that
            // player becomes its target.
            Set<WatcherEntity> ticked = new HashSet<>(); // once a server tick, however many players are near
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player.level().dimension() != VoidTimer.VOID) continue;
                ServerLevel world = player.level();
                List<WatcherEntity> wardens = world.getEntitiesOfClass(WatcherEntity.class,
                        player.getBoundingBox().inflate(RANGE), WatcherEntity::isWarden);
                for (WatcherEntity warden : wardens) if (ticked.add(warden)) tick(warden, player, world);
            }
        });
    }

    /**
     * `ascend` runs on every tick, including ticks where the ability timer is still counting.
     */
    private static void tick(WatcherEntity warden, ServerPlayer player, ServerLevel world) {
        ascend(warden, world);

        if (--warden.abilityTimer > 0) return;

        face(warden, player);
        // The phase advances before the switch, so the stored phase always names the ability just
        // started, and after phase 3 it wraps to 0.
        warden.abilityPhase = (warden.abilityPhase + 1) % 4;
        switch (warden.abilityPhase) {
            // The timer covers the whole throw sequence plus rest: 44 + 220 + 22 = 286 ticks.
            case 0 -> { throwFragment(warden, player, world); warden.abilityTimer = CALL + IDLE + HOLD; }
            case 1 -> { surge(warden, player, world); warden.abilityTimer = CHARGE + IDLE; }
            case 2 -> { barrage(warden, player, world); warden.abilityTimer = BARRAGE_TICKS + IDLE; }
            default -> {
                int taken = tithe(warden, player, world);
                // If the tithe takes nothing, the timer is set to 1, so the next tick moves
                // straight on to the throw with no rest.
                warden.abilityTimer = taken > 0 ? taken + IDLE : 1;
            }
        }
    }

    /**
     * Fires a barrage from the first warden found near the player, whatever the dimension. It
     * returns false if there is none. It leaves the ability timer and phase alone but still
     * advances the barrage pattern.
     */
    public static boolean debugBarrage(ServerPlayer player) {
        ServerLevel world = player.level();
        List<WatcherEntity> wardens = world.getEntitiesOfClass(WatcherEntity.class,
                player.getBoundingBox().inflate(RANGE), WatcherEntity::isWarden);
        if (wardens.isEmpty()) return false;
        barrage(wardens.get(0), player, world);
        return true;
    }

    private static void barrage(WatcherEntity warden, ServerPlayer player, ServerLevel world) {
        warden.setArmRaised(true);
        // The pattern steps 0 → 1 → 2 → 0, so consecutive barrages from one warden never repeat a
        // shape.
        warden.barragePattern = (warden.barragePattern + 1) % 3;

        switch (warden.barragePattern) {
            case 0 -> spiral(warden, player, world);
            case 1 -> ring(warden, player, world);
            default -> cone(warden, player, world);
        }

        CosmicHorror.queueServerWork(BARRAGE_TICKS, () -> {
            if (!warden.isRemoved()) warden.setArmRaised(false);
        });
    }

    /**
     * Spawns a volley every 4 ticks from tick 0 to 116, so 30 volleys of 4 orbs each. The orbs
     * start 1.5 blocks out from the warden's current position, 90° apart. Each volley turns by 13°
     * in a direction chosen once per barrage, from a random starting angle.
     */
    private static void spiral(WatcherEntity warden, ServerPlayer player, ServerLevel world) {
        final int arms = 4;
        final int period = 4;
        final double turn = Math.toRadians(13.0) * (RANDOM.nextBoolean() ? 1 : -1);
        // Captured once, so every volley stays at the player's height from when the barrage began,
        // even though the warden's X and Z are read live.
        final double centreY = player.getY() + 1.0;
        final double phase0 = RANDOM.nextDouble() * Math.PI * 2.0;

        for (int t = 0; t < BARRAGE_TICKS; t += period) {
            final int step = t / period;
            CosmicHorror.queueServerWork(t, () -> {
                if (warden.isRemoved()) return;
                double cx = warden.getX(), cz = warden.getZ();
                for (int i = 0; i < arms; i++) {
                    double ang = phase0 + turn * step + i * (Math.PI / 2.0);
                    Vec3 dir = new Vec3(Math.cos(ang), 0.0, Math.sin(ang));
                    OrbEntity orb = new OrbEntity(world, warden, dir);
                    orb.setPos(cx + dir.x * 1.5, centreY, cz + dir.z * 1.5);
                    world.addFreshEntity(orb);
                }
                // Plays the shot sound only on every third volley: steps 0, 3, 6 and so on.
                if (step % 3 == 0) {
                    world.playSound(null, warden.blockPosition(), SoundEvents.BLAZE_SHOOT,
                            SoundSource.HOSTILE, 1.8F, 0.62F);
                }
            });
        }
    }

    /**
     * Spawns five waves, 24 ticks apart, each a circle of 30 orbs placed every 12° around the
     * player's current position. Each wave's radius shrinks by 1.5 blocks, from 24 down to 18 on
     * the last wave.
     */
    private static void ring(WatcherEntity warden, ServerPlayer player, ServerLevel world) {
        final int wavesTotal = 5;
        final int interval = 24;
        final int count = 30;
        final double gapDeg = 26.0;
        final double spawnR = 24.0, inwardV = 1.5;
        final double yaw0 = RANDOM.nextDouble() * Math.PI * 2.0;

        for (int w = 0; w < wavesTotal; w++) {
            final int wave = w;
            CosmicHorror.queueServerWork(w * interval, () -> {
                if (warden.isRemoved() || player.isRemoved()) return;
                double px = player.getX(), pz = player.getZ();
                double py = player.getY() + 1.0;
                double r = spawnR - wave * inwardV;
                // The pair of openings rotates 47° further with each wave.
                double gapCentre = yaw0 + wave * Math.toRadians(47.0);

                for (int i = 0; i < count; i++) {
                    double ang = i * (2.0 * Math.PI / count);
                    // leave two opposite openings in the ring
                    double dev = Math.abs(Mth.wrapDegrees(Math.toDegrees(ang - gapCentre)));
                    double devOpp = Math.abs(Mth.wrapDegrees(Math.toDegrees(ang - gapCentre - Math.PI)));
                    if (dev < gapDeg || devOpp < gapDeg) continue;

                    // The direction is the negation of the spawn offset, so every orb flies inward
                    // toward where the player stood when the wave spawned.
                    Vec3 dir = new Vec3(-Math.cos(ang), 0.0, -Math.sin(ang));
                    OrbEntity orb = new OrbEntity(world, warden, dir);
                    orb.setPos(px + Math.cos(ang) * r, py, pz + Math.sin(ang) * r);
                    world.addFreshEntity(orb);
                }
                world.playSound(null, player.blockPosition(), SoundEvents.BLAZE_SHOOT,
                        SoundSource.HOSTILE, 2.4F, 0.48F + wave * 0.05F);
            });
        }
    }

    /**
     * Fires eight waves, 15 ticks apart, from a point 60% of the way up the warden. Each wave is a
     * fan of 15 columns by 3 rows, aimed at the player's midpoint. One column is left empty, so
     * each wave spawns 14 × 3 = 42 orbs.
     */
    private static void cone(WatcherEntity warden, ServerPlayer player, ServerLevel world) {
        final int wavesTotal = 8;
        final int interval = 15;
        final int columns = 15;
        final int rings = 3;
        final double halfDeg = 24.0;
        final double elevDeg = 7.0;

        final int slide = RANDOM.nextBoolean() ? 1 : -1;
        // nextInt(9) gives 0 to 8, so the first empty column falls between 3 and 11 and is never
        // at the fan's edge.
        final int gapStart = 3 + RANDOM.nextInt(columns - 6);

        for (int w = 0; w < wavesTotal; w++) {
            final int wave = w;
            CosmicHorror.queueServerWork(w * interval, () -> {
                if (warden.isRemoved() || player.isRemoved()) return;
                Vec3 mouth = warden.position().add(0.0, warden.getBbHeight() * 0.6, 0.0);
                Vec3 toPlayer = player.position().add(0.0, player.getBbHeight() * 0.5, 0.0)
                        .subtract(mouth);
                double yaw = Math.atan2(toPlayer.z, toPlayer.x);
                // This is a slope, not an angle. The floor of 1 on the horizontal distance avoids
                // dividing by zero when the player is almost straight above or below.
                double playerElev = toPlayer.y / Math.max(1.0, toPlayer.horizontalDistance());

                // the open column drifts sideways with each wave
                int gap = Math.floorMod(gapStart + slide * wave, columns);

                for (int c = 0; c < columns; c++) {
                    if (c == gap) continue;
                    // Maps column 0 to -1, column 7 to 0 and column 14 to +1, spreading the
                    // columns evenly across ±24° around the aim.
                    double u = (c / (double) (columns - 1)) * 2.0 - 1.0;
                    double angle = yaw + Math.toRadians(halfDeg * u);

                    for (int row = 0; row < rings; row++) {
                        double v = (row / (double) (rings - 1)) * 2.0 - 1.0;
                        // The rows add -7°, 0 and +7°, in radians, to the slope as the vertical
                        // component of the direction.
                        double elev = playerElev + Math.toRadians(elevDeg * v);

                        Vec3 dir = new Vec3(Math.cos(angle), elev, Math.sin(angle));
                        OrbEntity orb = new OrbEntity(world, warden, dir);
                        orb.setPos(mouth.x + Math.cos(angle) * 1.2, mouth.y,
                                mouth.z + Math.sin(angle) * 1.2);
                        world.addFreshEntity(orb);
                    }
                }
                world.playSound(null, warden.blockPosition(), SoundEvents.BLAZE_SHOOT,
                        SoundSource.HOSTILE, 2.2F, 0.55F + wave * 0.04F);
            });
        }
    }

    /**
     * Asks `Tithe.begin` how many ticks it will take from the player. Nothing happens when that is
     * zero or less. Otherwise a particle burst plays every third tick of that span, the arm drops
     * at its end, and the count is returned to set the ability timer.
     */
    private static int tithe(WatcherEntity warden, ServerPlayer player, ServerLevel world) {
        int bites = Tithe.begin(player, TITHE_ITEMS);
        if (bites <= 0) return 0;

        warden.setArmRaised(true);
        world.playSound(null, warden.blockPosition(), SoundEvents.BEACON_DEACTIVATE,
                SoundSource.HOSTILE, 3.2F, 0.3F);

        for (int i = 0; i < bites; i += 3) {
            CosmicHorror.queueServerWork(i, () -> {
                if (warden.isRemoved()) return;
                world.sendParticles(ParticleTypes.REVERSE_PORTAL,
                        warden.getX(), warden.getY() + warden.getBbHeight() * 0.55, warden.getZ(),
                        3, 0.4, 0.5, 0.4, 0.03);
            });
        }

        CosmicHorror.queueServerWork(bites, () -> {
            if (!warden.isRemoved()) warden.setArmRaised(false);
        });
        return bites;
    }

    /**
     * Plays a 44-tick flame spiral that falls from 90 blocks above the hand down to it, then a
     * 22-tick glow, then throws at tick 66. The spiral and glow use the hand position captured at
     * the start. The throw recomputes it.
     */
    private static void throwFragment(WatcherEntity warden, ServerPlayer player, ServerLevel world) {
        warden.setArmRaised(true);
        Vec3 hand = handPos(warden);

        world.playSound(null, warden.blockPosition(), SoundEvents.BEACON_POWER_SELECT,
                SoundSource.HOSTILE, 3.0F, 0.38F);

        for (int i = 0; i < CALL; i++) {
            float t = i / (float) CALL;
            CosmicHorror.queueServerWork(i, () -> {
                if (warden.isRemoved()) return;
                // Height falls quadratically, fast at first: t = 0 gives 90 blocks up, and t = 0.5
                // gives 22.5. The radius shrinks from 2.85 to just over 0.25.
                double y = hand.y + (1.0 - t) * (1.0 - t) * 90.0;
                double spin = t * 26.0;
                double r = 2.6 * (1.0 - t) + 0.25;
                for (int k = 0; k < 5; k++) {
                    double ang = spin + k * (Math.PI * 2.0 / 5.0);
                    world.sendParticles(ParticleTypes.FLAME,
                            hand.x + Math.cos(ang) * r, y, hand.z + Math.sin(ang) * r,
                            1, 0.0, 0.0, 0.0, 0.0);
                }
                world.sendParticles(ParticleTypes.LAVA, hand.x, y, hand.z, 1, 0.15, 0.15, 0.15, 0.0);
            });
        }

        for (int i = 0; i < HOLD; i++) {
            CosmicHorror.queueServerWork(CALL + i, () -> {
                if (warden.isRemoved()) return;
                world.sendParticles(ParticleTypes.SMALL_FLAME, hand.x, hand.y, hand.z,
                        6, 0.28, 0.28, 0.28, 0.01);
            });
        }

        int throwAt = CALL + HOLD;
        CosmicHorror.queueServerWork(throwAt, () -> {
            if (warden.isRemoved() || player.isRemoved()) return;
            Vec3 from = handPos(warden);
            Vec3 to = player.position().add(0.0, player.getBbHeight() * 0.5, 0.0);

            // solve a launch velocity that reaches the target after 'flight' ticks of gravity and drag
            Vec3 d = to.subtract(from);
            double hDist = Math.sqrt(d.x * d.x + d.z * d.z);
            // Flight time grows with distance, about 1.1 blocks per tick, kept between 20 and 70
            // ticks. A target 33 blocks away gets 30 ticks.
            double flight = Mth.clamp(hDist / 1.1, 20.0, 70.0);
            final double vDrag = 0.02, hDrag = 0.98;
            // 0.02 is half of the 0.04 gravity that `predictLanding` uses, so vy solves dy = vy·f
            // − 0.02·f² with no vertical drag. For dy = 0 and f = 30, vy = 0.6.
            double vy = (d.y + vDrag * flight * flight) / flight;
            // With 0.98 drag, a horizontal speed v covers v·(1 − 0.98^f)/0.02 in f ticks, so
            // dividing the distance by that factor gives v. For f = 30, 0.98^30 ≈ 0.545 and the
            // scale is about 0.044, so 33 blocks needs about 1.45 per tick.
            double hScale = vDrag / (1.0 - Math.pow(hDrag, flight));
            Vec3 velocity = new Vec3(d.x * hScale, vy, d.z * hScale);

            // Starts the rock 1.6 blocks along its flight direction, away from the warden's hand.
            hurl(world, from.add(velocity.normalize().scale(1.6)), velocity, 3.0F);

            warden.setArmRaised(false);
            world.playSound(null, warden.blockPosition(),
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE,
                    2.6F, 1.6F);
        });
    }

    /**
     * Runs a 90-tick wind-up, then releases the meteors. The sound pitch rises from 0.5 towards
     * 1.4 over the charge.
     */
    private static void surge(WatcherEntity warden, ServerPlayer player, ServerLevel world) {
        warden.setCharging(true);
        warden.setArmRaised(true);

        world.playSound(null, warden.blockPosition(), SoundEvents.WARDEN_HEARTBEAT,
                SoundSource.HOSTILE, 4.0F, 0.5F);

        for (int i = 0; i < CHARGE; i++) {
            float t = i / (float) CHARGE;
            int tick = i;
            CosmicHorror.queueServerWork(i, () -> {
                if (warden.isRemoved()) return;
                Vec3 hand = handPos(warden);

                int arms = 7;
                // Each arm's radius shrinks from 16.2 at the start to about 1.37 on the last tick.
                double r = 15.0 * (1.0 - t) + 1.2;
                for (int a = 0; a < arms; a++) {
                    double ang = t * 5.0 + a * (Math.PI * 2.0 / arms);
                    double px = hand.x + Math.cos(ang) * r;
                    double pz = hand.z + Math.sin(ang) * r;
                    for (int k = 0; k < 3; k++) {
                        // Each arm carries three particles a third apart, each cycling 0 to 1 at
                        // 0.055 per tick. As s grows, a particle slides horizontally from the arm
                        // tip into the hand and drops from 70 blocks above it.
                        double s = (tick * 0.055 + k * 0.33) % 1.0;
                        double py = hand.y + 70.0 * (1.0 - s) * (1.0 - s);
                        // Lerp with delta 0 returns its start value, so the Y here is simply py.
                        world.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                                Mth.lerp(s, px, hand.x), Mth.lerp(0.0, py, 1.0),
                                Mth.lerp(s, pz, hand.z), 1, 0.0, 0.0, 0.0, 0.0);
                    }
                }

                world.sendParticles(ParticleTypes.SMALL_FLAME, hand.x, hand.y, hand.z,
                        1 + (int) (t * 5.0), 0.2 + t * 0.4, 0.2, 0.2 + t * 0.4, 0.0);

                if (tick % 8 == 0) {
                    world.playSound(null, warden.blockPosition(), SoundEvents.RESPAWN_ANCHOR_CHARGE,
                            SoundSource.HOSTILE, 1.6F, 0.5F + t * 0.9F);
                }
            });
        }

        // The release step runs only if the warden still exists. It clears both flags and shakes
        // the screen of every player in the level, not just the target.
        CosmicHorror.queueServerWork(CHARGE, () -> {
            if (warden.isRemoved()) return;
            warden.setCharging(false);
            warden.setArmRaised(false);

            world.playSound(null, warden.blockPosition(), SoundEvents.WITHER_SPAWN,
                    SoundSource.HOSTILE, 4.0F, 0.6F);
            for (ServerPlayer p : world.players()) CosmicNetwork.shake(p, 3, 60);

            for (int i = 0; i < METEORS; i++) {
                final int n = i;
                // Meteors fall about 8 ticks apart, with up to 4 ticks of jitter. Once queued,
                // they depend only on the player still existing, not the warden.
                CosmicHorror.queueServerWork(n * 8 + RANDOM.nextInt(5), () -> {
                    if (player.isRemoved()) return;
                    // The first two meteors land right on the player, and the rest scatter 3 to 12
                    // blocks around.
                    double radius = n < 2 ? 0.0 : 3.0 + RANDOM.nextDouble() * 9.0;
                    double ang = RANDOM.nextDouble() * Math.PI * 2.0;
                    double x = player.getX() + Math.cos(ang) * radius;
                    double z = player.getZ() + Math.sin(ang) * radius;
                    Vec3 start = new Vec3(x, player.getY() + METEOR_HEIGHT, z);
                    hurl(world, start, new Vec3(0.0, -0.5, 0.0), 2.2F);
                });
            }
        });
    }

    private static final Block[] METEOR_BLOCKS = {Blocks.BLACKSTONE, Blocks.BASALT, Blocks.MAGMA_BLOCK,
            Blocks.DEEPSLATE, Blocks.CRYING_OBSIDIAN};

    /**
     * Spawns nothing if no landing is predicted. Otherwise it marks the predicted impact point for
     * every player in the level, launches two or three lumps, and explodes at that point once the
     * first lump stops.
     */
    private static void hurl(ServerLevel world, Vec3 position, Vec3 velocity, float power) {
        double[] lands = predictLanding(world, position, velocity);
        if (lands == null) return;

        telegraph(world, new Vec3(lands[0], lands[1], lands[2]), (int) lands[3], power);

        int lumps = 2 + RANDOM.nextInt(2);
        FallingBlockEntity rock = null;
        for (int i = 0; i < lumps; i++) {
            // The first lump keeps the exact start point and velocity the landing was predicted
            // for. Extra lumps are shifted up to ±0.7 blocks and get up to ±0.03 added to each
            // velocity component.
            double ox = i == 0 ? 0.0 : (RANDOM.nextDouble() - 0.5) * 1.4;
            double oy = i == 0 ? 0.0 : (RANDOM.nextDouble() - 0.5) * 1.4;
            double oz = i == 0 ? 0.0 : (RANDOM.nextDouble() - 0.5) * 1.4;
            FallingBlockEntity lump = make(world, new Vec3(position.x + ox, position.y + oy, position.z + oz),
                    METEOR_BLOCKS[RANDOM.nextInt(METEOR_BLOCKS.length)]);
            double jx = i == 0 ? 0.0 : (RANDOM.nextDouble() - 0.5) * 0.06;
            double jy = i == 0 ? 0.0 : (RANDOM.nextDouble() - 0.5) * 0.06;
            double jz = i == 0 ? 0.0 : (RANDOM.nextDouble() - 0.5) * 0.06;
            lump.setDeltaMovement(velocity.x + jx, velocity.y + jy, velocity.z + jz);
            // Marks the entity so its new velocity is sent to clients.
            lump.hurtMarked = true;
            world.addFreshEntity(lump);
            if (rock == null) rock = lump;
        }
        if (rock == null) return;

        // follow the first lump with a trail and explode once it lands
        final FallingBlockEntity tracked = rock;
        // One-element arrays let the scheduled lambdas share and update state across ticks.
        double[] last = {tracked.getX(), tracked.getY(), tracked.getZ()};
        boolean[] dead = {false};
        // The lump is polled each tick for 220 ticks. If it is still airborne after that, no
        // explosion happens.
        for (int i = 1; i <= 220; i++) {
            CosmicHorror.queueServerWork(i, () -> {
                if (dead[0]) return;
                if (!tracked.isRemoved() && !tracked.onGround()) {
                    last[0] = tracked.getX();
                    last[1] = tracked.getY();
                    last[2] = tracked.getZ();
                    world.sendParticles(ParticleTypes.FLAME, last[0], last[1] + 0.5, last[2],
                            3, 0.2, 0.2, 0.2, 0.01);
                    world.sendParticles(ParticleTypes.LARGE_SMOKE, last[0], last[1] + 0.5, last[2],
                            2, 0.2, 0.2, 0.2, 0.0);
                    return;
                }
                // The first tick the lump is gone or grounded sets the flag, so the explosion
                // fires exactly once, at the predicted landing point rather than where the lump
                // ended up.
                dead[0] = true;
                double cx = lands != null ? lands[0] : last[0];
                double cy = lands != null ? lands[1] : last[1];
                double cz = lands != null ? lands[2] : last[2];
                world.explode(null, cx, cy, cz, power, Level.ExplosionInteraction.MOB);
            });
        }
    }

    // steps the falling-block physics until it hits a solid block; returns {x, y, z, ticks}
    private static double[] predictLanding(ServerLevel world, Vec3 from, Vec3 velocity) {
        Vec3 at = from;
        Vec3 v = velocity;
        BlockPos.MutableBlockPos tile = new BlockPos.MutableBlockPos();
        // Simulates up to 299 ticks, moving first and then applying 0.04 gravity and 0.98 drag. It
        // returns null if the path drops below the world's minimum Y or never hits anything.
        for (int tick = 1; tick < 300; tick++) {
            // Splits each tick into sub-steps of at most 0.45 blocks so a fast rock cannot skip
            // through a thin block. A speed of 1.0 gives 3 steps of about 0.33.
            int slices = Math.max(1, (int) Math.ceil(v.length() / 0.45));
            for (int s = 0; s < slices; s++) {
                at = at.add(v.scale(1.0 / slices));
                if (at.y < world.getMinY()) return null;
                tile.set(Mth.floor(at.x), Mth.floor(at.y), Mth.floor(at.z));
                if (!world.getBlockState(tile).getCollisionShape(world, tile).isEmpty()) {
                    // Y is snapped to the top face of the block hit, and the fourth value is the
                    // tick count, used as the marker duration.
                    return new double[]{at.x, tile.getY() + 1.0, at.z, tick};
                }
            }
            v = new Vec3(v.x * 0.98, (v.y - 0.04) * 0.98, v.z * 0.98);
        }
        return null;
    }

    private static void telegraph(ServerLevel world, Vec3 mark, int ticks, float power) {
        // The marked radius is twice the explosion power: 6 for a thrown fragment, 4.4 for a
        // meteor.
        double radius = power * 2.0;
        for (ServerPlayer p : world.players()) {
            CosmicNetwork.impactMarker(p, mark.x, mark.y, mark.z, radius, ticks);
        }
    }

    private static FallingBlockEntity make(ServerLevel world, Vec3 at, Block block) {
        FallingBlockEntity falling = FallingBlockEntityInvoker
                .cosmichorror$create(world, at.x, at.y, at.z, block.defaultBlockState());
        // Both calls stop the block from leaving an item. The hurt setting makes it deal 6 damage
        // per block fallen, capped at 24.
        falling.disableDrop();
        falling.dropItem = false;
        falling.setHurtsEntities(6.0F, 24);
        return falling;
    }

    private static Vec3 handPos(WatcherEntity warden) {
        // The offset uses (cos, sin) of the visual yaw, which is at right angles to the facing
        // direction, so the hand sits 1.05 blocks to one side and 4.6 above the feet.
        double yaw = Math.toRadians(warden.getVisualRotationYInDegrees());
        double side = -1.05;
        return new Vec3(warden.getX() + Math.cos(yaw) * side,
                warden.getY() + 4.6,
                warden.getZ() + Math.sin(yaw) * side);
    }

    private static void ascend(WatcherEntity warden, ServerLevel world) {
        // The warden does not move vertically until it has existed for 330 ticks.
        if (warden.tickCount < 330) return;

        // The target follows the shrine floor under the warden's current column.
        double floor = VoidForestChunkGenerator.shrineFloorY(
                (int) Math.floor(warden.getX()), (int) Math.floor(warden.getZ()));
        double target = floor + 3.0 + HOVER;

        double y = warden.getY();
        if (y < target - 0.02) {
            y = Math.min(target, y + CLIMB);
            warden.setPos(warden.getX(), y, warden.getZ());
            if (warden.tickCount % 6 == 0) {
                world.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, warden.getX(), y - 0.4,
                        warden.getZ(), 2, 0.5, 0.2, 0.5, 0.0);
            }
        } else {
            warden.setPos(warden.getX(), target + Math.sin(warden.tickCount * 0.018) * 0.12,
                    warden.getZ());
        }
    }

    private static void face(WatcherEntity warden, ServerPlayer player) {
        double dx = player.getX() - warden.getX();
        double dz = player.getZ() - warden.getZ();
        // atan2 gives an angle measured from +X. Subtracting 90 converts it to the game's yaw,
        // where 0 faces +Z. A player straight along +Z gives 90 − 90 = 0.
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        // Body and head are set as well, so the model and `handPos` agree on facing at once.
        warden.setYRot(yaw);
        warden.setYBodyRot(yaw);
        warden.setYHeadRot(yaw);
    }
}
