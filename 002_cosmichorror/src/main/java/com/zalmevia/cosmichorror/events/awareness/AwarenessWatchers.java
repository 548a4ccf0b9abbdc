package com.zalmevia.cosmichorror.events.awareness;

import com.zalmevia.cosmichorror.compat.ServerPlayConnectionEvents;
import com.zalmevia.cosmichorror.compat.ServerPlayerEvents;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.zalmevia.cosmichorror.events.EventPace;
import com.zalmevia.cosmichorror.registry.ModEntities;
import com.zalmevia.cosmichorror.util.Awareness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a small population of <b>Watchers</b> posted around each player.
 * <p>
 * <b>Idle</b>, a Watcher waits at a spot around the player outside their view cone,
 * faces them, and relocates after a random while. A player walking up to it makes it
 * leave, and a new one follows after a delay.
 * <p>
 * <b>Stalking</b>, it creeps toward its player while unobserved (WatcherStalk),
 * vanishes on arrival, and drops back to an idle post when the player closes in on it.
 * <p>
 * @see WatcherEntity
 */
public final class AwarenessWatchers {

    /** Candidate spots tried per search for a waiting spot. */
    private static final int PLACEMENT_ATTEMPTS = 28;
    /** Dot(view, toEntity) above this reads "in front of you". */
    private static final double IN_VIEW_DOT = 0.4;
    /** How far off-ring a relocation drifts, so the ring isn't a perfect circle. */
    private static final double DISTANCE_JITTER = 5.0;

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Post> POSTS = new HashMap<>();
    /**
     * This starts true, so a config that is disabled at startup counts as a toggle on the first
     * tick and syncs everyone present.
     */
    private static boolean lastEnabled = true;

    private AwarenessWatchers() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(AwarenessWatchers::tick);
        ServerPlayConnectionEvents.JOIN.register(
                (handler, sender, server) -> Awareness.sync(handler.getPlayer()));
        // Re-sync awareness as soon as a respawn settles.
        ServerPlayerEvents.AFTER_RESPAWN.register(
                (oldPlayer, newPlayer, alive) -> Awareness.sync(newPlayer));
    }

    private static void tick(MinecraftServer server) {
        CosmicHorrorConfig.Awareness cfg = CosmicHorrorConfig.get().awareness;
        if (cfg.enabled != lastEnabled) {
            lastEnabled = cfg.enabled;
            // Re-sync every player the moment the system toggles.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                Awareness.sync(player);
            }
        }
        if (!cfg.enabled) {
            // Disabled: take every Watcher out of play.
            if (!POSTS.isEmpty()) {
                clearAll();
            }
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // New players get a post here, and the removal pass below runs after it on the same
            // tick.
            POSTS.computeIfAbsent(player.getUUID(), id -> new Post()).tick(player, cfg);
        }
        // Drop the posts of players who are no longer online.
        Iterator<Map.Entry<UUID, Post>> it = POSTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Post> entry = it.next();
            if (server.getPlayerList().getPlayer(entry.getKey()) == null) {
                entry.getValue().dismissAll();
                // Removing through the iterator avoids a ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /** Dismiss every Watcher and forget all posts. */
    private static void clearAll() {
        POSTS.values().forEach(Post::dismissAll);
        POSTS.clear();
    }

    /**
     * Discard the player's Watchers so the next ticks summon fresh ones in a new place.
     */
    public static void relocateNow(ServerPlayer player) {
        Post post = POSTS.get(player.getUUID());
        if (post != null) {
            post.dismissAll();
        }
    }

    /**
     * Replace the player's Watchers with one stalking Watcher behind them.
     * Returns whether a Watcher could be summoned.
     */
    public static boolean stalkNow(ServerPlayer player) {
        // computeIfAbsent lets this work before the player's first tick has created a post.
        Post post = POSTS.computeIfAbsent(player.getUUID(), id -> new Post());
        post.dismissAll();
        ServerLevel world = player.level();
        WatcherEntity watcher = ModEntities.WATCHER.create(
                world, null, player.blockPosition(), EntitySpawnReason.EVENT, false, false);
        if (watcher == null) {
            return false;
        }
        watcher.setWatchedId(player.getUUID());
        // Appear on their unwatched side so the first look at them is a catch.
        Vec3 behind = player.position().subtract(player.getViewVector(1.0f).scale(6.0));
        Double y = standableY(world, behind.x, behind.z, player.getY());
        if (y == null) {
            watcher.discard();
            return false;
        }
        watcher.snapTo(behind.x, y, behind.z, 0.0f, 0.0f);
        face(watcher, player);
        watcher.setStalking(true);
        // Only the idle branch counts this down, and place resets it. If the stalk ends at the
        // leash, the idle countdown starts from MAX_VALUE, so that Watcher stays put until it is
        // dismissed or approached.
        watcher.relocateIn = Integer.MAX_VALUE; // never relocates on its own timer
        world.addFreshEntity(watcher);
        // The Watcher is added to the world before the post tracks it, as summon does.
        post.adopt(watcher);
        return true;
    }

    /** The Watchers posted around one player. */
    private static final class Post {
        private final List<WatcherEntity> watchers = new ArrayList<>(2);
        /** Ticks until the next Watcher may be summoned. */
        private int spawnDelay;

        void tick(ServerPlayer player, CosmicHorrorConfig.Awareness cfg) {
            double vanishSq = (double) cfg.vanishDistance * cfg.vanishDistance;

            // Upkeep for Watchers already on duty: let one leave if a player walked up
            // to it, let a stalking one creep, relocate an idle one when its time is up.
            Iterator<WatcherEntity> it = watchers.iterator();
            while (it.hasNext()) {
                WatcherEntity watcher = it.next();
                if (!watcher.isAlive() || watcher.isRemoved()
                        || watcher.level() != player.level()) {
                    // Taken out of play (death, dimension change, removal).
                    watcher.discard();
                    it.remove();
                    continue;
                }
                // An idle Watcher passes no exemption, so its own player walking up also dismisses
                // it. A stalking one ignores its own player, whose approach creep reports as
                // DISPLACE.
                if (approached(watcher, vanishSq, watcher.isStalking() ? player : null)) {
                    // Someone walked up to it: dissolve and summon the next one
                    // after a delay, so it isn't instant.
                    watcher.discard();
                    it.remove();
                    // Math.max keeps a longer pending delay, such as the tripled one after an
                    // arrival, from being cut short.
                    spawnDelay = Math.max(spawnDelay, EventPace.delay(cfg.respawnSeconds * 20));
                    continue;
                }
                // Every tick it holds, face the player.
                face(watcher, player);
                // A stalking Watcher creeps in instead of relocating (see WatcherStalk).
                WatcherStalk.Result step = WatcherStalk.creep(watcher, player);
                if (step == WatcherStalk.Result.ARRIVED) {
                    // It reached them and vanished: pause three times longer than
                    // usual before the next one.
                    it.remove();
                    spawnDelay = Math.max(spawnDelay, EventPace.delay(cfg.respawnSeconds * 20 * 3));
                    continue;
                }
                if (step == WatcherStalk.Result.DISPLACE) {
                    // The player closed in: break the stalk and settle into an idle post.
                    watcher.setStalking(false);
                    // Zero makes the next creep skip its closing check, which only compares
                    // against a previous gap above zero. Otherwise the distance from the old spot
                    // to the new post could read as the player rushing in.
                    watcher.lastDistance = 0.0; // reset motion tracking for the idle post
                    if (!place(watcher, player, cfg)) {
                        watcher.discard();
                        it.remove();
                        spawnDelay = Math.max(spawnDelay, EventPace.delay(cfg.respawnSeconds * 20));
                    }
                    continue;
                }
                if (!watcher.isStalking()) {
                    // Idle: relocate once its watch time is up.
                    if (--watcher.relocateIn <= 0 && !place(watcher, player, cfg)) {
                        watcher.relocateIn = 40; // no good spot yet — retry in two seconds
                    }
                }
            }

            // Summon another Watcher when under strength and the delay has elapsed.
            if (watchers.size() >= Math.max(1, cfg.watcherCount)) {
                return;
            }
            // The delay only counts down while the post is under strength.
            if (spawnDelay > 0) {
                spawnDelay--;
                return;
            }
            summon(player, cfg);
        }

        /** Summon one more Watcher at a waiting spot. */
        private void summon(ServerPlayer player, CosmicHorrorConfig.Awareness cfg) {
            ServerLevel world = player.level();
            WatcherEntity watcher = ModEntities.WATCHER.create(
                    world, null, player.blockPosition(), EntitySpawnReason.EVENT, false, false);
            if (watcher == null) {
                return;
            }
            watcher.setWatchedId(player.getUUID());
            if (!place(watcher, player, cfg)) {
                watcher.discard();
                // 40 ticks is two seconds at 20 ticks per second.
                spawnDelay = 40; // no spot yet — try again shortly
                return;
            }
            world.addFreshEntity(watcher);
            watchers.add(watcher);
        }

        /** Put an already spawned Watcher on this post. */
        void adopt(WatcherEntity watcher) {
            watchers.add(watcher);
        }

        /** Take all the Watchers out of play. */
        void dismissAll() {
            watchers.forEach(Entity::discard);
            watchers.clear();
        }

        /**
         * Move the Watcher to a waiting spot around the player, outside their view cone,
         * and restart its watch timer. Returns false if no spot could be found.
         */
        private boolean place(WatcherEntity watcher, ServerPlayer player,
                CosmicHorrorConfig.Awareness cfg) {
            Vec3 spot = findSpot(player, cfg);
            if (spot == null) {
                return false;
            }
            watcher.snapTo(spot.x, spot.y, spot.z, 0.0f, 0.0f);
            face(watcher, player);
            int min = Math.max(1, cfg.minWatchSeconds);
            // max is forced above min so nextInt gets a positive bound, and the wait falls in min
            // to max - 1 seconds. For example, min 20 and max 60 give 20 to 59 s (400 to 1180
            // ticks before pacing), while min 10 and max 10 always give 10.
            int max = Math.max(min + 1, cfg.maxWatchSeconds);
            int wait = min + RANDOM.nextInt(max - min);
            watcher.relocateIn = EventPace.delay(wait * 20);
            return true;
        }
    }

    /**
     * True if any non-spectator player other than {@code exempt} is within
     * {@code radiusSq} of the Watcher. A stalking Watcher passes its own player as
     * exempt, so only someone else walking up pulls it away.
     */
    private static boolean approached(WatcherEntity watcher, double radiusSq, Player exempt) {
        for (Player player : watcher.level().players()) {
            if (player == exempt || player.isSpectator()) {
                continue;
            }
            if (watcher.distanceToSqr(player) <= radiusSq) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find a waiting spot on a ring at about the watch distance from the player, near
     * their height: solid floor under two clear blocks, outside the view cone,
     * preferably with a clear line to the player's eyes. Returns null if no candidate
     * turns up.
     */
    private static Vec3 findSpot(ServerPlayer player, CosmicHorrorConfig.Awareness cfg) {
        ServerLevel world = player.level();
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0f);
        Vec3 fallback = null;
        for (int attempt = 0; attempt < PLACEMENT_ATTEMPTS; attempt++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2.0;
            // The jitter is centered, so a watch distance of 20 gives 17.5 to 22.5 blocks.
            double distance = cfg.watchDistance
                    + (RANDOM.nextDouble() - 0.5) * DISTANCE_JITTER;
            double x = player.getX() + Math.cos(angle) * distance;
            double z = player.getZ() + Math.sin(angle) * distance;
            Double groundY = standableY(world, x, z, player.getY());
            if (groundY == null) {
                continue;
            }
            Vec3 spot = new Vec3(x, groundY, z);
            // This is tested one block above the floor, roughly at mid-body.
            Vec3 toSpot = spot.add(0.0, 1.0, 0.0).subtract(eye);
            double length = toSpot.length();
            // The length guard avoids dividing by nearly zero. A dot of 0.4 is about 66 degrees
            // off the look direction, so only spots inside that cone are rejected.
            if (length < 1.0E-4 || look.dot(toSpot.scale(1.0 / length)) > IN_VIEW_DOT) {
                continue; // too directly in front of the player
            }
            if (hasSightLine(world, player, eye, spot)) {
                return spot;
            }
            // Only the first blocked candidate is kept, and any later candidate with a clear line
            // still wins.
            if (fallback == null) {
                fallback = spot; // blocked line — used only if nothing better turns up
            }
        }
        return fallback;
    }

    /** The Y a Watcher can stand at on column (x, z), scanning around the given height. */
    private static Double standableY(ServerLevel world, double x, double z, double aroundY) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(
                Mth.floor(x), 0, Mth.floor(z));
        // This scans 11 rows, from three above the player's block down to seven below; at Y 64
        // that is blocks 67 down to 57. The returned Y is the top face of the solid block.
        int from = Mth.floor(aroundY) + 3;
        for (int y = from; y >= from - 10; y--) {
            pos.setY(y);
            if (world.getBlockState(pos).isRedstoneConductor(world, pos)
                    && clear(world, pos.above())
                    && clear(world, pos.above(2))) {
                return y + 1.0;
            }
        }
        return null;
    }

    private static boolean clear(ServerLevel world, BlockPos pos) {
        return world.getBlockState(pos).getCollisionShape(world, pos).isEmpty();
    }

    /** A ray between the waiting spot's head height and the player's eyes hits no block. */
    private static boolean hasSightLine(ServerLevel world, ServerPlayer player, Vec3 eye, Vec3 spot) {
        Vec3 head = spot.add(0.0, 1.6, 0.0);
        HitResult hit = world.clip(new ClipContext(head, eye,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS;
    }

    /** Turn the Watcher so it faces the player's eyes — yaw for body and head, pitch for the look. */
    private static void face(WatcherEntity watcher, ServerPlayer player) {
        double dx = player.getX() - watcher.getX();
        double dz = player.getZ() - watcher.getZ();
        // atan2 measures from +X while a yaw of 0 faces +Z. Subtracting 90 converts between them,
        // so a player straight along +Z gives a yaw of 0.
        float yaw = (float) Math.toDegrees(Mth.atan2(dz, dx)) - 90.0f;
        watcher.setYRot(yaw);
        watcher.setYBodyRot(yaw);
        watcher.setYHeadRot(yaw);
        // Pitch so it looks up or down at the player's eyes.
        double dy = player.getEyeY() - (watcher.getY() + watcher.getEyeHeight());
        double flat = Math.sqrt(dx * dx + dz * dz);
        // This is negated because a positive pitch looks down.
        watcher.setXRot((float) -Math.toDegrees(Mth.atan2(dy, flat)));
    }
}
