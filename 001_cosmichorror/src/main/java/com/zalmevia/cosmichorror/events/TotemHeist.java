/*
 * Runs a per-player countdown on each server tick. When it expires, the code fires the client
 * effect and queues removal of one matched item 90 ticks later. A player is armed only while
 * holding an item matching class_1802.field_8288 and when EventGate.ready() allows it. COUNTDOWN
 * holds each player's remaining ticks, and SPENT marks players already hit, so a player is
 * targeted at most once per stretch of holding the item. trigger() skips the countdown entirely.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.client.ClientEffects;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public class TotemHeist {
    private static final Random RANDOM = new Random();
    /**
     * Remaining ticks per player UUID; a missing entry means the player is not yet armed.
     */
    private static final Map<UUID, Integer> COUNTDOWN = new HashMap<>();
    private static final Set<UUID> SPENT = new HashSet<>();
    private static final int REMOVE_DELAY_TICKS = 90;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.TotemHeist cfg = CosmicHorrorConfig.get().totemHeist;
            if (!cfg.enabled) return;

            for (class_3222 player : server.method_3760().method_14571()) {
                tick(player, cfg);
            }
        });
    }

    private static void tick(class_3222 player, CosmicHorrorConfig.TotemHeist cfg) {
        UUID id = player.method_5667();
        // Clearing both collections here is what re-arms a player after they stop holding any
        // match.
        if (!hasTotem(player)) {
            COUNTDOWN.remove(id);
            SPENT.remove(id);
            return;
        }

        if (SPENT.contains(id)) return;

        Integer cd = COUNTDOWN.get(id);
        if (cd == null) {
            // Arming returns without decrementing, so a 6000-tick delay then needs 6000 further
            // ticks to reach zero.
            if (EventGate.ready()) COUNTDOWN.put(id, randomDelayTicks(cfg));
            return;
        }

        cd--;
        if (cd <= 0) {
            COUNTDOWN.remove(id);
            SPENT.add(id);
            ClientEffects.startTotemHeist();
            // The player is looked up again by UUID when the queued work runs, so the current
            // player object is used, or null if they have left.
            CosmicHorror.queueServerWork(REMOVE_DELAY_TICKS, () -> removeOneTotem(player.method_5682().method_3760().method_14602(id)));
        } else {
            COUNTDOWN.put(id, cd);
        }
    }

    /**
     * Ignores hasTotem, SPENT and any running countdown; only the enabled flag is checked.
     */
    public static void trigger(class_3222 player) {
        if (!CosmicHorrorConfig.get().totemHeist.enabled) return;
        ClientEffects.startTotemHeist();
        UUID id = player.method_5667();
        CosmicHorror.queueServerWork(REMOVE_DELAY_TICKS, () -> removeOneTotem(player.method_5682().method_3760().method_14602(id)));
    }

    private static int randomDelayTicks(CosmicHorrorConfig.TotemHeist cfg) {
        // Clamping keeps the nextInt bound at least 1. With minMinutes 5 and maxMinutes 10 the
        // result is 5 to 10 minutes, which is 6000 to 12000 ticks at 1200 ticks per minute.
        int min = Math.max(1, cfg.minMinutes);
        int max = Math.max(min, cfg.maxMinutes);
        int minutes = min + RANDOM.nextInt(max - min + 1);
        return minutes * 60 * 20;
    }

    private static boolean hasTotem(class_3222 player) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (inv.method_5438(i).method_31574(class_1802.field_8288)) return true;
        }
        return false;
    }

    private static void removeOneTotem(class_3222 player) {
        if (player == null) return; // offline when the heist lands
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_31574(class_1802.field_8288)) {
                // Only the first matching stack is touched, and the scan stops there.
                stack.method_7934(1);
                return;
            }
        }
    }
}
