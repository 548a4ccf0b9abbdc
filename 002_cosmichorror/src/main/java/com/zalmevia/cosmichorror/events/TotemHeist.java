/*
 * Takes one totem of undying from a player who carries one, at most once for each stretch of
 * carrying. Each server tick, while the feature is enabled, every online player is checked. A
 * player without a totem has their countdown and spent mark cleared. A player with one gets a
 * random countdown once EventGate.ready() allows, and it drops by one per tick. At zero the player
 * is marked spent, the network heist message goes out, and one totem is removed 90 ticks later;
 * trigger does the same at once and skips the countdown and the spent mark.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Po naključnem času igralcu, ki ima v inventarju totem nesmrtnosti, ukrade en totem.
 */
public class TotemHeist {

    private static final Random RANDOM = new Random();
    private static final Map<UUID, Integer> COUNTDOWN = new HashMap<>();
    /**
     * Players already robbed; the mark is cleared only on a tick where they hold no totem, so
     * carrying without a break never gets them robbed twice.
     */
    private static final Set<UUID> SPENT = new HashSet<>();
    private static final int REMOVE_DELAY_TICKS = 90;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.TotemHeist cfg = CosmicHorrorConfig.get().totemHeist;
            if (!cfg.enabled) return;

            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                tick(player, cfg);
            }
        });
    }

    private static void tick(ServerPlayer player, CosmicHorrorConfig.TotemHeist cfg) {
        UUID id = player.getUUID();
        if (!hasTotem(player)) {
            COUNTDOWN.remove(id);
            SPENT.remove(id);
            return;
        }
        if (SPENT.contains(id)) return;

        Integer cd = COUNTDOWN.get(id);
        if (cd == null) {
            // If the gate is not ready, no countdown starts and the check repeats on the next
            // tick.
            if (EventGate.ready()) COUNTDOWN.put(id, randomDelayTicks(cfg));
            return;
        }

        cd--;
        if (cd <= 0) {
            COUNTDOWN.remove(id);
            SPENT.add(id);
            CosmicNetwork.totemHeist(player);
            // The player is looked up again by UUID when the queued work runs, so a player who
            // left in the meantime comes back null and removeOneTotem returns without effect.
            CosmicHorror.queueServerWork(REMOVE_DELAY_TICKS, () -> removeOneTotem(player.level().getServer().getPlayerList().getPlayer(id)));
        } else {
            COUNTDOWN.put(id, cd);
        }
    }

    public static void trigger(ServerPlayer player) {
        if (!CosmicHorrorConfig.get().totemHeist.enabled) return;
        CosmicNetwork.totemHeist(player);
        UUID id = player.getUUID();
        CosmicHorror.queueServerWork(REMOVE_DELAY_TICKS, () -> removeOneTotem(player.level().getServer().getPlayerList().getPlayer(id)));
    }

    private static int randomDelayTicks(CosmicHorrorConfig.TotemHeist cfg) {
        int min = Math.max(1, EventPace.delay(cfg.minMinutes));
        int max = Math.max(min, EventPace.delay(cfg.maxMinutes));
        // The bound includes max: min 5 and max 10 give 5 to 10 minutes, and at 1200 ticks a
        // minute that is 6000 to 12000 ticks.
        int minutes = min + RANDOM.nextInt(max - min + 1);
        return minutes * 60 * 20;
    }

    private static boolean hasTotem(ServerPlayer player) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (inv.getItem(i).is(Items.TOTEM_OF_UNDYING)) return true;
        }
        return false;
    }

    private static void removeOneTotem(ServerPlayer player) {
        if (player == null) return; // offline when the heist lands
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                stack.shrink(1);
                return;
            }
        }
    }
}
