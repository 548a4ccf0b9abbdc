/*
 * Mod entrypoint that registers config, sounds, blocks, items, commands and the event handlers in
 * a fixed order at startup, then drives a shared deferred-work queue from the server tick. Other
 * code schedules an action through queueServerWork with a tick count. At the end of every server
 * tick, each entry's count drops by one, and entries that reach zero run once and leave the queue.
 */
package com.zalmevia.cosmichorror;

import com.zalmevia.cosmichorror.command.ModCommands;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.events.CursedSleep;
import com.zalmevia.cosmichorror.events.DistantBeacon;
import com.zalmevia.cosmichorror.events.EchoMining;
import com.zalmevia.cosmichorror.events.EventGate;
import com.zalmevia.cosmichorror.events.GhostLoot;
import com.zalmevia.cosmichorror.events.HauntedBook;
import com.zalmevia.cosmichorror.events.HauntedPets;
import com.zalmevia.cosmichorror.events.HauntedWolves;
import com.zalmevia.cosmichorror.events.HauntingEngine;
import com.zalmevia.cosmichorror.events.LeafDestroyer;
import com.zalmevia.cosmichorror.events.MoonLook;
import com.zalmevia.cosmichorror.events.MorningChange;
import com.zalmevia.cosmichorror.events.Paranoya;
import com.zalmevia.cosmichorror.events.PhantomAnimals;
import com.zalmevia.cosmichorror.events.TimeSkip;
import com.zalmevia.cosmichorror.events.TntRain;
import com.zalmevia.cosmichorror.events.TorchBreaking;
import com.zalmevia.cosmichorror.events.TotemHeist;
import com.zalmevia.cosmichorror.events.Trap1;
import com.zalmevia.cosmichorror.events.VoidBiomeTeleport;
import com.zalmevia.cosmichorror.registry.ModBlocks;
import com.zalmevia.cosmichorror.registry.ModItems;
import com.zalmevia.cosmichorror.registry.ModSounds;
import com.zalmevia.cosmichorror.worldgen.NullBiomeInjector;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CosmicHorror implements ModInitializer {
    public static final String MOD_ID = "cosmichorror";
    public static final String RESOURCE_NAMESPACE = "korkumodu";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Each entry pairs the action (key) with its remaining tick count (value), which the tick
     * handler decrements in place; the concurrent queue lets entries be added while the handler
     * walks it.
     */
    private static final Collection<AbstractMap.SimpleEntry<Runnable, Integer>> WORK_QUEUE = new ConcurrentLinkedQueue<>();

    /**
     * The count is decremented before it is compared, so a tick of 1 runs at the end of the next
     * server tick and a tick of 3 at the end of the third.
     */
    public static void queueServerWork(int tick, Runnable action) {
        WORK_QUEUE.add(new AbstractMap.SimpleEntry<>(action, tick));
    }

    @Override
    public void onInitialize() {
        CosmicHorrorConfig.register();
        ModSounds.register();
        ModBlocks.register();
        ModItems.register();

        // Command registration goes through the callback, which hands each dispatcher it receives
        // to ModCommands.
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> ModCommands.register(dispatcher));

        EventGate.register();
        HauntingEngine.register();
        Paranoya.register();
        HauntedWolves.register();
        TntRain.register();
        TorchBreaking.register();
        LeafDestroyer.register();
        Trap1.register();

        HauntedBook.register();
        TimeSkip.register();
        VoidBiomeTeleport.register();
        CursedSleep.register();

        PhantomAnimals.register();
        HauntedPets.register();
        GhostLoot.register();
        TotemHeist.register();

        MoonLook.register();

        EchoMining.register();
        DistantBeacon.register();
        MorningChange.register();
        NullBiomeInjector.register();

        // Deferred-work queue: each entry runs once its tick counter reaches zero.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Due entries are gathered first and run only after the counting pass, so work queued
            // by an action does not alter the queue mid-walk and starts counting on the following
            // tick.
            List<AbstractMap.SimpleEntry<Runnable, Integer>> due = new ArrayList<>();
            WORK_QUEUE.forEach(work -> {
                work.setValue(work.getValue() - 1);
                if (work.getValue() == 0) {
                    due.add(work);
                }
            });
            due.forEach(entry -> entry.getKey().run());
            // Only the entries that ran are removed; the rest keep counting down on later ticks.
            WORK_QUEUE.removeAll(due);
        });

        LOGGER.info("Cosmic Horror initialized. It is watching.");
    }
}
