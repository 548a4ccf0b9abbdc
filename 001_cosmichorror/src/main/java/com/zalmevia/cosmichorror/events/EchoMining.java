package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

/**
 * Plays a short-lived distant mining loop that fades with distance and stops
 * when the player gets too close.
 */
public class EchoMining {
    private static final Random RANDOM = new Random();

    private static final class Session {
        double x, y, z;
        int ticksLeft;
        int soundTimer;
        int hits;
        boolean deepslate;
    }

    /**
     * At most one active session per player UUID.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Per-player countdown in ticks until the next automatic roll.
     */
    private static final Map<UUID, Integer> NEXT = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.EchoMining cfg = CosmicHorrorConfig.get().echoMining;
            if (!cfg.enabled) return;

            for (class_3222 player : server.method_3760().method_14571()) {
                UUID id = player.method_5667();
                Session s = SESSIONS.get(id);
                // An active session keeps running even before the gate is ready, and the countdown
                // pauses meanwhile.
                if (s != null) {
                    tickSession(player, s, cfg);
                    if (s.ticksLeft <= 0) SESSIONS.remove(id);
                    continue;
                }

                if (!EventGate.ready()) continue;
                Integer cd = NEXT.get(id);
                // A player seen for the first time only gets a countdown; no session starts that
                // tick.
                if (cd == null) {
                    NEXT.put(id, randomDelay(cfg));
                    continue;
                }
                cd = cd - 1;
                if (cd <= 0) {
                    // The countdown restarts whether or not a session starts, so a player above
                    // ground skips that round.
                    NEXT.put(id, randomDelay(cfg));
                    if (isUnderground(player)) SESSIONS.put(id, newSession(player, cfg));
                } else {
                    NEXT.put(id, cd);
                }
            }
        });
    }

    public static void trigger(class_3222 player) {
        // Replaces any session already running for this player.
        SESSIONS.put(player.method_5667(), newSession(player, CosmicHorrorConfig.get().echoMining));
    }

    private static Session newSession(class_3222 player, CosmicHorrorConfig.EchoMining cfg) {
        Session s = new Session();
        double angle = RANDOM.nextDouble() * Math.PI * 2.0;
        double dist = cfg.minDistance + RANDOM.nextDouble() * Math.max(1, cfg.maxDistance - cfg.minDistance);
        s.x = player.method_23317() + Math.cos(angle) * dist;
        s.z = player.method_23321() + Math.sin(angle) * dist;
        // The source height is within 4 blocks above or below the player.
        s.y = player.method_23318() + (RANDOM.nextInt(9) - 4);
        // Lasts 6 to 12 seconds, i.e. 120 to 240 ticks.
        s.ticksLeft = (6 + RANDOM.nextInt(7)) * 20;
        // Zero makes the first tick play a sound right away.
        s.soundTimer = 0;
        s.hits = 0;
        // Below y 8 the sound is always deepslate; otherwise it is a coin flip.
        s.deepslate = s.y < 8 || RANDOM.nextBoolean();
        return s;
    }

    private static void tickSession(class_3222 player, Session s, CosmicHorrorConfig.EchoMining cfg) {
        s.ticksLeft--;
        double dx = player.method_23317() - s.x;
        double dy = player.method_23318() - s.y;
        double dz = player.method_23321() - s.z;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // Coming closer than retreatDistance ends the session, and the caller then removes it.
        if (dist < cfg.retreatDistance) {
            s.ticksLeft = 0;
            return;
        }

        // Linear from retreatDistance to maxDistance, clamped to 0.35..1.0. E.g. retreat 8, max 48
        // and distance 28 give 0.5, so volume 1.1.
        double fade = class_3532.method_15350((dist - cfg.retreatDistance)
                / Math.max(1, cfg.maxDistance - cfg.retreatDistance), 0.35, 1.0);
        if (--s.soundTimer <= 0) {
            // The next sound comes in 5 to 9 ticks.
            s.soundTimer = 5 + RANDOM.nextInt(5);
            class_3218 world = (class_3218) player.method_37908();
            class_3414 sound;
            // After 3 to 5 hits the alternate sound plays and the count resets. The threshold is
            // rerolled on every sound.
            if (s.hits >= 3 + RANDOM.nextInt(3)) {
                sound = s.deepslate ? class_3417.field_28973 : class_3417.field_15026;
                s.hits = 0;
            } else {
                sound = s.deepslate ? class_3417.field_28975 : class_3417.field_14658;
                s.hits++;
            }
            world.method_43128(null, s.x, s.y, s.z, sound, class_3419.field_15245,
                    (float) (2.2 * fade), 0.85f + RANDOM.nextFloat() * 0.15f);
        }
    }

    private static boolean isUnderground(class_3222 player) {
        class_3218 world = (class_3218) player.method_37908();
        int surface = world.method_8624(class_2902.class_2903.field_13202,
                player.method_31477(), player.method_31479());
        // Underground means the surface at the player's column is more than 4 blocks above their
        // block y, e.g. y 60 under surface 65.
        return surface > player.method_31478() + 4;
    }

    private static int randomDelay(CosmicHorrorConfig.EchoMining cfg) {
        return cfg.autoTriggerMinSeconds * 20
                + RANDOM.nextInt(Math.max(1, cfg.autoTriggerRandomSeconds * 20));
    }
}
