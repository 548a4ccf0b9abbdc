/*
 * Plays fake mining sounds, stone or deepslate hits and breaks, from a fixed spot near a player
 * who is underground, for a few seconds at a time. One end-of-server-tick handler visits each
 * online player. If the player has a session, it advances it and drops it once its ticks run out.
 * Otherwise, once EventGate.ready() allows it, the handler counts down a per-player delay and,
 * when the delay runs out, starts a session only if the player is below the surface. SESSIONS and
 * NEXT are static maps keyed by player UUID, shared between that handler and trigger.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;

public class EchoMining {

    private static final Random RANDOM = new Random();

    /**
     * One fake dig: a fixed sound origin, lifetime in ticks, ticks until the next sound, hit
     * sounds since the last break sound, and whether deepslate sounds are used.
     */
    private static final class Session {
        double x;
        double y;
        double z;
        int ticksLeft;
        int soundTimer;
        int hits;
        boolean deepslate;
    }

    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Per-player countdown in ticks until the next automatic attempt; an entry is created the
     * first time a player is seen and is never removed here.
     */
    private static final Map<UUID, Integer> NEXT = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.EchoMining cfg = CosmicHorrorConfig.get().echoMining;
            // While disabled, neither sessions nor countdowns advance; existing entries stay
            // frozen as they are.
            if (!cfg.enabled) {
                return;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                UUID id = player.getUUID();
                Session s = SESSIONS.get(id);
                // A running session takes priority, so the player's countdown in NEXT does not
                // move while it lasts. ticksLeft reaches 0 either by expiry or when the player
                // comes within retreatDistance.
                if (s != null) {
                    tickSession(player, s, cfg);
                    if (s.ticksLeft <= 0) {
                        SESSIONS.remove(id);
                    }
                    continue;
                }
                if (!EventGate.ready()) {
                    continue;
                }
                Integer cd = NEXT.get(id);
                // The first tick a player is seen only seeds a delay, so a session cannot start on
                // that same tick.
                if (cd == null) {
                    NEXT.put(id, randomDelay(cfg));
                    continue;
                }
                // A stored 1 becomes 0 here. The delay is rearmed whether or not the underground
                // check passes, so a player on the surface waits a full new delay.
                if (--cd <= 0) {
                    NEXT.put(id, randomDelay(cfg));
                    if (isUnderground(player)) {
                        SESSIONS.put(id, newSession(player, cfg));
                    }
                } else {
                    NEXT.put(id, cd);
                }
            }
        });
    }

    /**
     * Skips the enabled flag, the gate, the countdown and the underground check, and replaces any
     * running session; the session still only advances while the feature is enabled.
     */
    public static void trigger(ServerPlayer player) {
        SESSIONS.put(player.getUUID(), newSession(player, CosmicHorrorConfig.get().echoMining));
    }

    private static Session newSession(ServerPlayer player, CosmicHorrorConfig.EchoMining cfg) {
        Session s = new Session();
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // The spread is floored at 1 so nextDouble scaling never collapses to zero. With min 8 and
        // max 20 the origin lands 8 to 20 blocks away on a random horizontal bearing.
        double dist = cfg.minDistance + RANDOM.nextDouble() * Math.max(1, cfg.maxDistance - cfg.minDistance);
        s.x = player.getX() + Math.cos(angle) * dist;
        s.z = player.getZ() + Math.sin(angle) * dist;
        // Vertical offset of -4 to +4 blocks.
        s.y = player.getY() + (RANDOM.nextInt(9) - 4);
        // Lifetime of 6 to 12 seconds, that is 120 to 240 ticks.
        s.ticksLeft = (6 + RANDOM.nextInt(7)) * 20;
        s.soundTimer = 0;
        s.hits = 0;
        // Below y 8 the sounds are always deepslate; otherwise it is a coin flip.
        s.deepslate = s.y < 8 || RANDOM.nextBoolean();
        return s;
    }

    private static void tickSession(ServerPlayer player, Session s, CosmicHorrorConfig.EchoMining cfg) {
        s.ticksLeft--;
        double dx = player.getX() - s.x;
        double dy = player.getY() - s.y;
        double dz = player.getZ() - s.z;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Coming closer than retreatDistance ends the session silently on this tick.
        if (dist < cfg.retreatDistance) {
            s.ticksLeft = 0;
            return;
        }
        // Volume factor that rises from 0.35 near retreatDistance to 1.0 at maxDistance or beyond.
        // With retreat 4, max 20 and the player 12 away: (12-4)/16 = 0.5.
        double fade = Mth.clamp(
                (dist - cfg.retreatDistance) / Math.max(1, cfg.maxDistance - cfg.retreatDistance), 0.35, 1.0);

        // A sound plays every 5 to 9 ticks; a soundTimer of 0 at creation makes the first tick
        // play at once.
        if (--s.soundTimer <= 0) {
            s.soundTimer = 5 + RANDOM.nextInt(5);
            ServerLevel world = player.level();
            SoundEvent sound;
            // The threshold is redrawn each time (3 to 5), so a break sound follows a variable run
            // of hits, then the count restarts.
            if (s.hits >= 3 + RANDOM.nextInt(3)) {
                sound = s.deepslate ? SoundEvents.DEEPSLATE_BREAK : SoundEvents.STONE_BREAK;
                s.hits = 0;
            } else {
                sound = s.deepslate ? SoundEvents.DEEPSLATE_HIT : SoundEvents.STONE_HIT;
                s.hits++;
            }
            // Passing a null player sends the sound to every nearby listener. Volume is 2.2 times
            // fade (0.77 to 2.2), and pitch is 0.85 to 1.0.
            world.playSound(null, s.x, s.y, s.z, sound, SoundSource.BLOCKS,
                    (float) (2.2 * fade), 0.85F + RANDOM.nextFloat() * 0.15F);
        }
    }

    private static boolean isUnderground(ServerPlayer player) {
        ServerLevel world = player.level();
        int surface = world.getHeight(Heightmap.Types.WORLD_SURFACE, player.getBlockX(), player.getBlockZ());
        // The player counts as underground when the column's top surface block is more than 4
        // above the feet block: feet at 40 with surface 45 is true, surface 44 is false.
        return surface > player.getBlockY() + 4;
    }

    private static int randomDelay(CosmicHorrorConfig.EchoMining cfg) {
        // The minimum is scaled by EventPace and converted to ticks, plus a random extra whose
        // bound is floored at 1 to keep nextInt valid. Min 300 and random 600 in normal mode give
        // 6000 to 17999 ticks.
        return EventPace.delay(cfg.autoTriggerMinSeconds) * 20
                + RANDOM.nextInt(Math.max(1, EventPace.delay(cfg.autoTriggerRandomSeconds) * 20));
    }
}
