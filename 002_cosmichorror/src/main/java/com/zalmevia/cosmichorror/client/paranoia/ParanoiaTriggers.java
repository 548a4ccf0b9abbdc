package com.zalmevia.cosmichorror.client.paranoia;

import com.zalmevia.cosmichorror.compat.client.ClientTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Random;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Watches for inventory-setup events on the client and fires
 * {@link IllusionManager#onTriggerEvent()} when one occurs, plus on a random
 * periodic timer while the player is alive.
 *
 * Uses END_CLIENT_TICK polling to detect player, dimension, container-screen
 * and sleep changes.
 */
public final class ParanoiaTriggers {

    /**
     * Held as Object and compared by identity, so any new LocalPlayer instance counts as an event.
     */
    private static Object lastPlayer = null;
    private static ResourceKey<Level> lastDimension = null;
    private static boolean lastScreenWasContainer = false;
    private static boolean wasSleeping = false;
    private static int periodicCountdown = -1;
    private static final Random RANDOM = new Random();

    private ParanoiaTriggers() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            LocalPlayer player = client.player;
            if (player == null) {
                // Not in a world: reset all edge-detection state so the next
                // join counts as a fresh "new player" event.
                lastPlayer = null;
                lastDimension = null;
                wasSleeping = false;
                periodicCountdown = -1;
                // The screen is still tracked out of a world, so a container screen open at join
                // brings no second change on the first tick.
                lastScreenWasContainer = client.screen instanceof AbstractContainerScreen<?>;
                IllusionManager.clear();
                return;
            }

            // Several changes in one tick fire just one trigger.
            boolean event = false;

            // 1) A new player instance (world join, respawn, ...).
            if (player != lastPlayer) {
                event = true;
                lastPlayer = player;
            }

            // 2) Dimension change (covers transitions even if identity somehow
            //    didn't change).
            ResourceKey<Level> dimension = player.level().dimension();
            if (!dimension.equals(lastDimension)) {
                event = true;
                lastDimension = dimension;
            }

            // 3) Opening or closing a container screen (inventory, chest, crafting, etc.).
            boolean containerNow = client.screen instanceof AbstractContainerScreen<?>;
            if (containerNow != lastScreenWasContainer) {
                event = true;
                lastScreenWasContainer = containerNow;
            }

            // 4) Entering a bed (sleep state rising edge).
            boolean sleeping = player.isSleeping();
            if (sleeping && !wasSleeping) {
                event = true;
            }
            // Updated every tick, so only falling asleep counts; waking fires nothing.
            wasSleeping = sleeping;

            if (event) {
                IllusionManager.onTriggerEvent();
                // Any event restarts the periodic wait.
                resetPeriodic();
            } else if (player.isAlive()) {
                // -1 means not yet armed, as after leaving a world.
                if (periodicCountdown < 0) {
                    resetPeriodic();
                }
                // Counts only ticks with no event and a living player; time spent dead pauses it.
                if (--periodicCountdown <= 0) {
                    IllusionManager.onTriggerEvent();
                    resetPeriodic();
                }
            }
        });
    }

    private static void resetPeriodic() {
        CosmicHorrorConfig.ParanoiaIllusion cfg = CosmicHorrorConfig.get().paranoiaIllusion;
        int min = Math.max(1, cfg.periodicMinSeconds);
        int max = Math.max(min, cfg.periodicMaxSeconds);
        // min of at least 1 and max of at least min keep the bound positive: min 30 and max 60
        // give 30 to 60 seconds, 600 to 1200 ticks at 20 ticks a second.
        int seconds = min + RANDOM.nextInt(max - min + 1);
        periodicCountdown = seconds * 20;
    }
}
