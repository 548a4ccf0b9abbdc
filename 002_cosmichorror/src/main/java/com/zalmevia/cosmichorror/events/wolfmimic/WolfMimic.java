/*
 * Runs the wolf mimic event on the server tick, with at most one session per player, keyed by
 * UUID. Every tick it advances the running sessions, sends changed wolf ids to their owner and
 * drops sessions whose owner left or that finished. Every 100 ticks, if enabled in config, it may
 * start a session for each player who lacks one. A start picks one to three of the player's own
 * tamed wolves within 24 blocks. Wolves whose entity ids are in PROTECTED are also spared
 * suffocation, fall, wall-impact and cramming damage; register must run once to hook both events.
 */
package com.zalmevia.cosmichorror.events.wolfmimic;

import com.zalmevia.cosmichorror.compat.ServerLivingEntityEvents;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.events.EventGate;
import com.zalmevia.cosmichorror.events.EventPace;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.animal.wolf.Wolf;

public final class WolfMimic {

    /**
     * When non-empty, a player with this name (case ignored) skips the readiness gate and the
     * random roll in considerStarting.
     */
    public static final String TEST_PLAYER_NAME = "";

    private static final int CHECK_INTERVAL_TICKS = 100;
    private static final double WOLF_SEARCH_RADIUS = 24.0;

    private static final Random RANDOM = new Random();

    private static final Map<UUID, MimicSession> SESSIONS = new HashMap<>();
    /**
     * A scratch list that chooseWolves reuses; it is cleared on every call, so callers get a copy
     * and never this list.
     */
    private static final List<Wolf> CANDIDATES = new ArrayList<>(8);

    private WolfMimic() {}


    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(WolfMimic::tick);

        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Damage to anything other than a protected wolf is always allowed.
            if (!(entity instanceof Wolf) || !PROTECTED.contains(entity.getId())) return true;

            // Returning false cancels the damage, but only for these four environmental types;
            // attacks still land.
            return !(source.is(DamageTypes.IN_WALL)
                    || source.is(DamageTypes.FALL)
                    || source.is(DamageTypes.FLY_INTO_WALL)
                    || source.is(DamageTypes.CRAMMING));
        });
    }

    /**
     * Holds runtime entity ids, not UUIDs, so entries mean nothing after the entity is unloaded or
     * the server restarts.
     */
    private static final IntSet PROTECTED = new IntOpenHashSet();

    static void protect(int entityId)  { PROTECTED.add(entityId); }
    static void release(int entityId)  { PROTECTED.remove(entityId); }

    private static void tick(MinecraftServer server) {
        // Sessions advance every tick, even when the event is disabled in config, because this
        // runs before the enabled check.
        if (!SESSIONS.isEmpty()) tickSessions(server);

        CosmicHorrorConfig.WolfMimic cfg = CosmicHorrorConfig.get().wolfMimic;
        // Starts are only considered on every 100th server tick, which is 5 seconds at 20 ticks
        // per second.
        if (!cfg.enabled || server.getTickCount() % CHECK_INTERVAL_TICKS != 0) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            considerStarting(player, cfg);
        }
    }


    private static void tickSessions(MinecraftServer server) {
        Iterator<Map.Entry<UUID, MimicSession>> it = SESSIONS.entrySet().iterator();
        while (it.hasNext()) {
            MimicSession session = it.next().getValue();
            ServerPlayer owner = session.owner();
            // On removal, stop sends the owner an empty wolf list, and the iterator's remove
            // avoids a concurrent modification of SESSIONS.
            if (owner.isRemoved() || owner.hasDisconnected() || session.finished()) {
                stop(session);
                it.remove();
                continue;
            }
            // A null result means nothing changed this tick, so no packet is sent.
            IntList changed = session.tick(RANDOM);
            if (changed != null) CosmicNetwork.mimicWolves(owner, changed);
        }
    }



    private static void considerStarting(ServerPlayer player, CosmicHorrorConfig.WolfMimic cfg) {
        if (SESSIONS.containsKey(player.getUUID())) return;

        boolean testing = isTestSubject(player);
        if (!testing) {

            // Both the readiness gate and a roll against the paced chance must pass. For example,
            // a paced chance of 0.05 starts a session on about one check in twenty.
            if (!EventGate.ready(player)
                    || RANDOM.nextDouble() >= EventPace.chance(cfg.chancePerCheck)) return;
        } else if (!TEST_PLAYER_NAME.isEmpty()
                && !TEST_PLAYER_NAME.equalsIgnoreCase(player.getGameProfile().name())) {
            return;
        }

        start(player, cfg);
    }

    private static boolean isTestSubject(ServerPlayer player) {
        return !TEST_PLAYER_NAME.isEmpty()
                && TEST_PLAYER_NAME.equalsIgnoreCase(player.getGameProfile().name());
    }

    /** Manually starts the mimic for {@code player}, ready or not. Returns whether a session began
     *  (it won't if the player has no tamed wolf nearby, or a session is already running). */
    public static boolean trigger(ServerPlayer player) {
        if (SESSIONS.containsKey(player.getUUID())) return false;
        return start(player, CosmicHorrorConfig.get().wolfMimic);
    }

    private static boolean start(ServerPlayer player, CosmicHorrorConfig.WolfMimic cfg) {
        List<Wolf> chosen = chooseWolves(player);
        if (chosen.isEmpty()) return false;

        // The bound is the inclusive span, so min 30 and max 60 gives nextInt(31), which is 30 to
        // 60 seconds, or 600 to 1200 ticks. Math.max keeps the bound at least 1, so max below min
        // yields exactly min seconds.
        int ticks = (cfg.minSeconds + RANDOM.nextInt(Math.max(1, cfg.maxSeconds - cfg.minSeconds + 1))) * 20;
        SESSIONS.put(player.getUUID(), new MimicSession(player, chosen, ticks, RANDOM));
        return true;
    }

    private static List<Wolf> chooseWolves(ServerPlayer player) {
        CANDIDATES.clear();
        for (Wolf wolf : player.level().getEntitiesOfClass(
                Wolf.class, player.getBoundingBox().inflate(WOLF_SEARCH_RADIUS))) {
            // Reference equality with the player keeps only wolves owned by this player that are
            // still alive and loaded.
            if (wolf.isTame() && !wolf.isRemoved() && wolf.isAlive() && wolf.getOwner() == player) {
                CANDIDATES.add(wolf);
            }
        }
        if (CANDIDATES.isEmpty()) return List.of();

        Collections.shuffle(CANDIDATES, RANDOM);
        // Picks one to three wolves, capped by how many were found. If only two qualify and the
        // roll asks for three, both are used.
        int count = Math.min(CANDIDATES.size(), 1 + RANDOM.nextInt(3));
        return new ArrayList<>(CANDIDATES.subList(0, count));
    }

    private static void stop(MimicSession session) {
        session.end();
        CosmicNetwork.mimicWolves(session.owner(), IntList.of());
    }
}
