package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Random;

import net.minecraft.server.level.ServerPlayer;

/**
 * The game master: picks a moment between {@code gmMinMinutes} and {@code gmMaxMinutes} and sends
 * the Totem Reaper after a player holding a totem; once, or again and again when {@code gmRepeatable}.
 */
public final class ReaperGameMaster {
    private ReaperGameMaster() {}

    private static final Random RANDOM = new Random();

    /** Ticks until the reaper is due; -1 until a moment is picked. */
    private static long ticksLeft = -1;
    /**
     * Once set, the game master stays silent, since nothing here resets it.
     */
    private static boolean done;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.TotemReaper cfg = CosmicHorrorConfig.get().totemReaper;
            if (!cfg.gameMaster || done) return;
            if (ticksLeft < 0) ticksLeft = pickMoment(cfg);
            // At zero it retries every tick until some player accepts the reaper.
            if (ticksLeft > 0) {
                ticksLeft--;
                return;
            }
            // Due: it waits for someone with a totem in hand (the reaper refuses anyone else).
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (EventGate.ready(player) && TotemReaper.trigger(player)) {
                    // With repeats on, -1 makes the next tick draw a new moment.
                    if (cfg.gmRepeatable) ticksLeft = -1; else done = true;
                    return;
                }
            }
        });
    }

    private static long pickMoment(CosmicHorrorConfig.TotemReaper cfg) {
        int min = EventPace.delay(cfg.gmMinMinutes * 60);
        int spread = EventPace.delay((cfg.gmMaxMinutes - cfg.gmMinMinutes) * 60);
        // A spread of zero or less still gives nextInt a bound of 1, which adds nothing.
        return min * 20L + RANDOM.nextInt(Math.max(1, spread * 20));
    }
}
