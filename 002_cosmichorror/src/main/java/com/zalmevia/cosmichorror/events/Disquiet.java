package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.registry.ModEntities;
import com.zalmevia.cosmichorror.util.Lang;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The Disquiet - creeping, slow-burn oddities. Where the other events startle, these are uneasy:
 * things that are subtly wrong, quiet, and unsettling (footsteps, a door where there is none,
 * one mob that will not stop staring).
 *
 * <p>Each player gets a roll every 20 seconds; the roll starts at a random Disquiet and fires the
 * first one that {@link EventGate#tryMajor} allows.
 */
public final class Disquiet {
    private Disquiet() {}

    private static final int ATTEMPT_INTERVAL = 20 * 20; // 20 seconds, in ticks
    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> TIMERS = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(Disquiet::tick);
    }

    private static void tick(MinecraftServer server) {
        // Runs once every 20 ticks, so each TIMERS count is one second.
        if (server.getTickCount() % 20 != 0) return;
        // Per-player countdown in seconds.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID id = player.getUUID();
            // A player not seen before starts at 20. Their first roll comes about 20 seconds after
            // they first appear, and every 20 seconds after that.
            int t = TIMERS.getOrDefault(id, 20) - 1;
            if (t > 0) { TIMERS.put(id, t); continue; }
            TIMERS.put(id, 20);
            attempt(player);
        }
    }

    /**
     * Index order is the contract. It must match ABOUT and the switch in run, and each name forms
     * the gate key "disquiet.<name>", so renaming one changes its gate key.
     */
    private static final String[] NAMES = {
            "footsteps", "hotbarswap", "mobstare", "deadsilence", "torchesout", "selfchat",
            "breathing", "doorsounds", "massfreeze", "caveinday", "mobslookaway", "wrongcreature",
            "heartbeat", "watcherbehind", "strangetorch"
    };

    // One-line plain-text summary of each Disquiet, for the debug listing (parallel to NAMES).
    private static final String[] ABOUT = {
            "footsteps behind you",          "two hotbar slots swapped",       "one creature stares at you",
            "everything goes quiet",         "your torches go out, furthest first", "a chat line from your own name",
            "breathing, with no direction",  "a door and a chest where there are none", "every mob stops at once",
            "cave ambience in open daylight", "the animals look at something else", "a creature that cannot be here",
            "your own heartbeat",            "a watcher three blocks behind",  "a lit torch where nobody has been"
    };

    /**
     * ABOUT must be exactly this long, or about() fails for the last picks.
     */
    public static final int COUNT = NAMES.length;
    private static final int SELF_CHAT_LINES = 6;

    /**
     * pick must be 0 to COUNT-1, or the array lookup throws.
     */
    public static String name(int pick) { return NAMES[pick]; }

    public static String about(int pick) { return ABOUT[pick]; }

    private static void attempt(ServerPlayer player) {
        // Randomized-but-fair: start at a random Disquiet and advance to the first one the gate allows.
        int start = RANDOM.nextInt(COUNT);
        // Wraps around from start. For example, start 13 tries 13, 14, 0, 1 and so on. At most one
        // fires per roll, and if the gate refuses all fifteen, nothing happens.
        for (int i = 0; i < COUNT; i++) {
            int pick = (start + i) % COUNT;
            if (EventGate.tryMajor(player, "disquiet." + NAMES[pick])) { run(player, pick); return; }
        }
    }

    /** Runs Disquiet {@code pick} immediately (from the periodic roll, or a debug command). */
    public static void run(ServerPlayer player, int pick) {
        // A pick outside 0-14 matches no case and does nothing.
        switch (pick) {
            case 0 -> footsteps(player);
            case 1 -> hotbarSwap(player);
            case 2 -> mobStare(player);
            case 3 -> deadSilence(player);
            case 4 -> torchesOut(player);
            case 5 -> selfChat(player);
            case 6 -> breathing(player);
            case 7 -> doorSounds(player);
            case 8 -> massFreeze(player);
            case 9 -> caveInDay(player);
            case 10 -> mobsLookAway(player);
            case 11 -> wrongCreature(player);
            case 12 -> heartbeat(player);
            case 13 -> watcherBehind(player);
            case 14 -> strangeTorch(player);
        }
    }

    /** Random Disquiet, fired instantly - for the debug command. */
    public static void trigger(ServerPlayer player) {
        // Skips EventGate entirely.
        run(player, RANDOM.nextInt(COUNT));
    }

    /** Footsteps just behind the player's back - heard, never seen. */
    private static void footsteps(ServerPlayer player) {
        ServerLevel world = player.level();
        for (int i = 0; i < 11; i++) {
            // Eleven steps at 4, 13, 22 ... 94 ticks, which is about 4.7 seconds in all.
            final int delay = 4 + i * 9;
            CosmicHorror.queueServerWork(delay, () -> {
                // Queued work can outlive a logout, so every delayed step checks the player first.
                if (player.isRemoved()) return;
                // Recomputed on each step so the steps stay 2.6 blocks behind wherever the player
                // now faces, with up to 0.25 blocks of sideways jitter.
                Vec3 behind = player.position()
                        .subtract(player.getViewVector(1.0f).scale(2.6))
                        .add((RANDOM.nextDouble() - 0.5) * 0.5, 0, (RANDOM.nextDouble() - 0.5) * 0.5);
                // Match the block underfoot, so it reads as footsteps and not a stone scrape.
                world.playSound(null, behind.x, behind.y, behind.z,
                        stepSound(world, BlockPos.containing(behind)),
                        SoundSource.PLAYERS, 0.34f, 0.92f + RANDOM.nextFloat() * 0.12f);
            });
        }
    }

    /** The footstep sound for the block under {@code pos} - stone when that block is air. */
    private static SoundEvent stepSound(ServerLevel world, BlockPos pos) {
        BlockState under = world.getBlockState(pos.below());
        if (under.isAir()) return SoundEvents.STONE_STEP;
        return under.getSoundType().getStepSound();
    }

    /** Swaps two different random hotbar slots - one of them may be empty. */
    private static void hotbarSwap(ServerPlayer player) {
        int first = RANDOM.nextInt(9);
        // Adding 1-8 modulo 9 means second never equals first. For example, first 7 and offset 5
        // gives 13 % 9 = 4.
        int second = (first + 1 + RANDOM.nextInt(8)) % 9;
        ItemStack firstStack = player.getInventory().getItem(first);
        ItemStack secondStack = player.getInventory().getItem(second);
        if (firstStack.isEmpty() && secondStack.isEmpty()) return; // swapping two empty slots is no change at all
        player.getInventory().setItem(first, secondStack);
        player.getInventory().setItem(second, firstStack);
        // Pushes the swapped slots to the client.
        player.containerMenu.broadcastChanges();
    }

    /** A single nearby mob freezes and keeps staring at the player for about nine seconds. */
    private static void mobStare(ServerPlayer player) {
        ServerLevel world = player.level();
        List<Mob> nearby = world.getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(18.0), m -> !m.isNoAi());
        if (nearby.isEmpty()) return;
        Mob mob = nearby.get(RANDOM.nextInt(nearby.size()));
        mob.setNoAi(true);
        // Re-aims every 10 ticks, at ticks 0 to 170. Freed at tick 185, about 9 seconds.
        for (int i = 0; i < 18; i++) {
            CosmicHorror.queueServerWork(i * 10, () -> {
                if (mob.isRemoved()) return;
                mob.lookAt(player, 360.0f, 360.0f);
                mob.getLookControl().setLookAt(player, 360.0f, 360.0f);
            });
        }
        CosmicHorror.queueServerWork(18 * 10 + 5, () -> { if (!mob.isRemoved()) mob.setNoAi(false); });
    }

    /** The music stops dead - then a single low beacon hums far off, pointless and wrong. */
    private static void deadSilence(ServerPlayer player) {
        CosmicNetwork.stopMusic(player);
        // 420 ticks, 21 seconds after the music stops. The hum is 34 blocks away on a random
        // bearing, at the player's height.
        CosmicHorror.queueServerWork(20 * 21, () -> {
            if (player.isRemoved()) return;
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            player.level().playSound(null,
                    player.getX() + Math.cos(angle) * 34.0, player.getY(), player.getZ() + Math.sin(angle) * 34.0,
                    SoundEvents.BEACON_DEACTIVATE, SoundSource.AMBIENT, 1.4f, 0.42f);
        });
    }

    /** Torches behind the player go out one by one, furthest first. */
    private static void torchesOut(ServerPlayer player) {
        ServerLevel world = player.level();
        Vec3 back = player.getViewVector(1.0f).scale(-1.0);
        BlockPos origin = player.blockPosition();
        int found = 0;
        // Walks inward from 14 blocks behind to 3, stopping at six torches. The first one found is
        // the furthest and gets delay 0, so they go out furthest first, 14 ticks apart.
        for (int d = 14; d >= 3 && found < 6; d--) {
            // Only the horizontal part of the view is used, and the row stays at the player's Y.
            BlockPos at = BlockPos.containing(origin.getX() + back.x * d, origin.getY(), origin.getZ() + back.z * d);
            column:
            for (int dy = 2; dy >= -2; dy--) {
                for (int r = -2; r <= 2; r++) {
                    // The window is 5 along x by 5 in height, at that one z.
                    BlockPos p = at.offset(r, dy, 0);
                    if (TorchBreaking.isTorch(world.getBlockState(p))) {
                        // Captured before found++, so the first torch gets 0, the second 14, and
                        // so on.
                        final int delay = found * 14;
                        CosmicHorror.queueServerWork(delay, () -> {
                            // Checked again because the torch may be gone or replaced by the time
                            // this runs.
                            if (TorchBreaking.isTorch(world.getBlockState(p))) {
                                world.destroyBlock(p, false); // no item drop
                            }
                        });
                        found++;
                        // At most one torch per distance step.
                        break column;
                    }
                }
            }
        }
    }

    /** A line in chat from your own name - something you'd say, by something that is not you. */
    private static void selfChat(ServerPlayer player) {
        String name = player.getGameProfile().name();
        // Picks keys cosmichorror.selfchat.0 to .5. SELF_CHAT_LINES must match the number of those
        // keys.
        int pick = RANDOM.nextInt(SELF_CHAT_LINES);
        // Disguised as a player message: <name> text
        player.sendSystemMessage(Component.literal("<" + name + "> ").append(Lang.of("cosmichorror.selfchat." + pick)));
    }

    /** Slow, low breathing at the player's own position, with no direction to it. */
    private static void breathing(ServerPlayer player) {
        for (int i = 0; i < 7; i++) {
            // Seven breaths 26 ticks apart, with pitch rising from 0.34 to 0.412.
            final int delay = i * 26;
            final float pitch = 0.34f + i * 0.012f;
            CosmicHorror.queueServerWork(delay, () -> {
                if (player.isRemoved()) return;
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.PLAYER_BIG_FALL, SoundSource.AMBIENT, 0.22f, pitch);
            });
        }
    }

    /** A door opens, then a chest opens, somewhere far away where nothing is. */
    private static void doorSounds(ServerPlayer player) {
        ServerLevel world = player.level();
        // A point 22-34 blocks off in a random direction.
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        double dist = 22.0 + RANDOM.nextDouble() * 12.0;
        double x = player.getX() + Math.cos(angle) * dist;
        double z = player.getZ() + Math.sin(angle) * dist;
        // The player's own height, not the terrain height at that point.
        double y = player.getY();
        world.playSound(null, x, y, z, SoundEvents.WOODEN_DOOR_OPEN, SoundSource.BLOCKS, 0.9f, 0.86f);
        // The chest opens 38 ticks after the door and the smoke rises at 64. All three use the
        // same captured point.
        CosmicHorror.queueServerWork(38, () ->
                world.playSound(null, x, y, z, SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 0.7f, 0.78f));
        // A puff of dust where it happened - gone again, leaving nothing.
        CosmicHorror.queueServerWork(64, () -> {
            for (int i = 0; i < 6; i++) {
                world.sendParticles(ParticleTypes.SMOKE, x, y + 0.6, z, 1, 0.2, 0.3, 0.2, 0.0);
            }
        });
    }

    /** A stretch of living things near the player all stop moving at once - then resume, as if nothing happened. */
    private static void massFreeze(ServerPlayer player) {
        ServerLevel world = player.level();
        List<Mob> nearby = world.getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(40.0), m -> !m.isNoAi());
        // The list is captured here, so only these mobs are frozen and later freed. Mobs that
        // wander in meanwhile are untouched.
        if (nearby.size() < 2) return; // a freeze of one is just a mob standing still
        for (Mob mob : nearby) {
            mob.setNoAi(true);
            // Clears momentum so frozen mobs do not slide.
            mob.setDeltaMovement(Vec3.ZERO);
        }
        // Freed after 78 ticks, 3.9 seconds.
        CosmicHorror.queueServerWork(20 * 3 + 18, () -> {
            for (Mob mob : nearby) {
                if (!mob.isRemoved()) mob.setNoAi(false);
            }
        });
    }

    /** Cave ambience in bright daylight, under an open sky. */
    private static void caveInDay(ServerPlayer player) {
        ServerLevel world = player.level();
        BlockPos at = player.blockPosition();
        // All three are required: daytime, open sky above the feet, and light of at least 12.
        if (!world.isBrightOutside() || !world.canSeeSky(at)
                || world.getMaxLocalRawBrightness(at) < 12) return; // only in open daylight
        world.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 0.9f, 0.85f);
        CosmicHorror.queueServerWork(70, () -> {
            if (!player.isRemoved()) {
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 0.65f, 0.62f);
            }
        });
    }

    /** Nearby mobs all turn to look at the same empty point far off - then back to life. */
    private static void mobsLookAway(ServerPlayer player) {
        ServerLevel world = player.level();
        List<Mob> nearby = world.getEntitiesOfClass(Mob.class,
                player.getBoundingBox().inflate(60.0), m -> !m.isNoAi());
        if (nearby.size() < 3) return; // a lone mob turning to look is just Tuesday
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        // A single focus point 120 blocks away on a random bearing, 6 blocks above the player's
        // feet.
        double fx = player.getX() + Math.cos(angle) * 120.0;
        double fz = player.getZ() + Math.sin(angle) * 120.0;
        double fy = player.getY() + 6.0;

        for (Mob mob : nearby) mob.setNoAi(true);
        // Fourteen re-aims every 10 ticks, at ticks 0 to 130. Freed at tick 150.
        for (int i = 0; i < 14; i++) {
            CosmicHorror.queueServerWork(i * 10, () -> {
                for (Mob mob : nearby) {
                    if (mob.isRemoved()) continue;
                    mob.getLookControl().setLookAt(fx, fy, fz);
                    mob.lookAt(EntityAnchorArgument.Anchor.EYES, new Vec3(fx, fy, fz)); // set directly: no AI turns it
                    mob.getLookControl().setLookAt(fx, fy, fz);
                }
            });
        }
        CosmicHorror.queueServerWork(20 * 7 + 10, () -> {
            for (Mob mob : nearby) {
                if (!mob.isRemoved()) mob.setNoAi(false);
            }
        });
    }

    /** A sound that cannot belong here: the exact cry of a mob nowhere near. The uncanniness is the point. */
    private static void wrongCreature(ServerPlayer player) {
        final SoundEvent[] WRONG = {
                SoundEvents.GHAST_SCREAM,
                SoundEvents.ELDER_GUARDIAN_CURSE,
                SoundEvents.WARDEN_HEARTBEAT,
                SoundEvents.ENDER_DRAGON_GROWL,
                SoundEvents.WITHER_SPAWN
        };
        ServerLevel world = player.level();
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        // 46 to 76 blocks out and 8 blocks up.
        double dist = 46.0 + RANDOM.nextDouble() * 30.0; // just out of easy-viewing range
        world.playSound(null, player.getX() + Math.cos(angle) * dist, player.getY() + 8.0,
                player.getZ() + Math.sin(angle) * dist,
                WRONG[RANDOM.nextInt(WRONG.length)], SoundSource.HOSTILE, 0.55f, 0.55f + RANDOM.nextFloat() * 0.15f);
    }

    /** Your own heartbeat, getting faster and louder - thump, thump, thump. */
    private static void heartbeat(ServerPlayer player) {
        int beats = 9;
        int t = 0;
        for (int i = 0; i < beats; i++) {
            final int delay = t;
            final float pitch = 0.62f + i * 0.02f;
            final float volume = 0.3f + i * 0.035f;
            CosmicHorror.queueServerWork(delay, () -> {
                if (player.isRemoved()) return;
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.WARDEN_HEARTBEAT, SoundSource.AMBIENT, volume, pitch);
            });
            // The gaps shrink 26, 24, 22 ... 12, giving beats at 0, 26, 50, 72, 92, 110, 126, 140
            // and 152. With nine beats, the floor of 9 is never reached. Volume rises from 0.3 to
            // 0.58 and pitch from 0.62 to 0.78.
            t += Math.max(9, 26 - i * 2); // pace speeds up toward the end
        }
    }

    /** A single Watcher appears three blocks BEHIND the player - posted in place, not pursuing - and is gone within 30 ticks. */
    private static void watcherBehind(ServerPlayer player) {
        ServerLevel world = player.level();
        Vec3 behind = player.position().subtract(player.getViewVector(1.0f).scale(3.0));
        BlockPos at = BlockPos.containing(behind);
        // Refuse to wedge one into a wall.
        if (!world.getBlockState(at).getCollisionShape(world, at).isEmpty()) return;
        WatcherEntity watcher = ModEntities.WATCHER.create(
                world, null, at, EntitySpawnReason.EVENT, false, false);
        if (watcher == null) return;
        watcher.setWatchedId(player.getUUID());
        // Same yaw as the player, so it faces the player's back.
        watcher.snapTo(behind.x, behind.y, behind.z, player.getYRot(), 0.0f);
        watcher.setNoAi(true); // it stands still
        world.addFreshEntity(watcher);
        // Removed after 30 ticks, 1.5 seconds.
        CosmicHorror.queueServerWork(30, () -> { if (!watcher.isRemoved()) watcher.discard(); });
    }

    /** A torch appears on a solid floor somewhere nearby where no player put it. */
    private static void strangeTorch(ServerPlayer player) {
        ServerLevel world = player.level();
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        // Eight tries, with the bearing stepping 0.79 rad (about 45 degrees), so together they
        // sweep roughly a full circle. The distance is re-rolled each time, from 30 to 46 blocks.
        for (int attempt = 0; attempt < 8; attempt++) {
            double dist = 30.0 + RANDOM.nextDouble() * 16.0;
            double attemptAngle = angle + attempt * 0.79;
            int x = Mth.floor(player.getX() + Math.cos(attemptAngle) * dist);
            int z = Mth.floor(player.getZ() + Math.sin(attemptAngle) * dist);
            // Only spots in chunks the level already has are tried. Shifting by 4 gives the chunk
            // coordinate, and this also holds for negative x and z.
            if (!world.hasChunk(x >> 4, z >> 4)) continue;
            int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            BlockPos at = new BlockPos(x, y, z);
            BlockPos below = at.below();
            // The torch needs an air spot on a full, conducting block, which serves as the
            // solid-floor test.
            if (world.getBlockState(at).isAir() && world.getBlockState(below).isRedstoneConductor(world, below)) {
                world.setBlockAndUpdate(at, Blocks.TORCH.defaultBlockState());
                world.playSound(null, at, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 0.25f, 0.9f);
                return;
            }
        }
    }
}
