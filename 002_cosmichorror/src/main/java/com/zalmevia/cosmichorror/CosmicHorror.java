/*
 * Builds the mod at load time. It registers config and the network channel, and adds block, item,
 * sound, entity, creative-tab and chunk-generator registration to the mod bus. It adds command and
 * explosion listeners to the game bus, then calls each gameplay module's register() once. It also
 * owns a small delayed-task queue: queueServerWork adds a (task, ticks-left) entry, and an
 * end-of-server-tick listener counts every entry down and runs those that reach zero. Client-only
 * setup starts only when running on the client.
 */
package com.zalmevia.cosmichorror;

import com.zalmevia.cosmichorror.client.ClientBootstrap;
import com.zalmevia.cosmichorror.command.ModCommands;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.events.CursedSleep;
import com.zalmevia.cosmichorror.events.Disquiet;
import com.zalmevia.cosmichorror.events.DistantBeacon;
import com.zalmevia.cosmichorror.events.Doppelganger;
import com.zalmevia.cosmichorror.events.EchoMining;
import com.zalmevia.cosmichorror.events.EventGate;
import com.zalmevia.cosmichorror.events.FalseAwakening;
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
import com.zalmevia.cosmichorror.events.ReaperGameMaster;
import com.zalmevia.cosmichorror.events.TimeSkip;
import com.zalmevia.cosmichorror.events.TntRain;
import com.zalmevia.cosmichorror.events.TorchBreaking;
import com.zalmevia.cosmichorror.events.TotemHeist;
import com.zalmevia.cosmichorror.events.TotemReaper;
import com.zalmevia.cosmichorror.events.Trap1;
import com.zalmevia.cosmichorror.events.VoidBiomeTeleport;
import com.zalmevia.cosmichorror.events.anomaly.Anomaly;
import com.zalmevia.cosmichorror.events.awareness.AwarenessDrops;
import com.zalmevia.cosmichorror.events.awareness.AwarenessSleep;
import com.zalmevia.cosmichorror.events.awareness.AwarenessWatchers;
import com.zalmevia.cosmichorror.events.shrine.ShrineArena;
import com.zalmevia.cosmichorror.events.shrine.ShrineWarden;
import com.zalmevia.cosmichorror.events.voidtimer.VoidTimer;
import com.zalmevia.cosmichorror.events.wolfmimic.WolfMimic;
import com.zalmevia.cosmichorror.net.CosmicChannel;
import com.zalmevia.cosmichorror.registry.ModBlocks;
import com.zalmevia.cosmichorror.registry.ModEntities;
import com.zalmevia.cosmichorror.registry.ModItemGroups;
import com.zalmevia.cosmichorror.registry.ModItems;
import com.zalmevia.cosmichorror.registry.ModSounds;
import com.zalmevia.cosmichorror.worldgen.NullBiomeInjector;
import com.zalmevia.cosmichorror.worldgen.VoidForestChunkGenerator;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cosmic Horror — entry point.
 * <p>
 * Registers config, networking, registry content and commands, then hooks the
 * {@link HauntingEngine}, {@link EventGate} and every event module.
 */
@Mod(CosmicHorror.MOD_ID)
public class CosmicHorror {
    public static final String MOD_ID = "cosmichorror";

    /** Namespace for the mod's resources (sounds, language files, assets). */
    public static final String RESOURCE_NAMESPACE = "korkumodu";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Pending {@link #queueServerWork(int, Runnable) delayed server tasks}. */
    private static final Collection<AbstractMap.SimpleEntry<Runnable, Integer>> WORK_QUEUE = new ConcurrentLinkedQueue<>();

    /**
     * NeoForge passes in the mod's own event bus. Listeners added to it receive registry and
     * attribute events, while game-time events such as commands and explosions are added to
     * NeoForge.EVENT_BUS instead.
     */
    public CosmicHorror(IEventBus modBus) {
        // Config first.
        CosmicHorrorConfig.register();

        // Networking channel.
        CosmicChannel.register(modBus);

        // Registrations land on the mod bus.
        modBus.addListener((RegisterEvent event) -> {
            // RegisterEvent is fired once per registry, so this lambda runs many times. The
            // event.register(key, ...) call below only acts when the event carries that registry
            // key.
            ModBlocks.register(event);
            ModItems.register(event);
            ModSounds.register(event);
            ModEntities.register(event);
            ModItemGroups.register(event); // after the items it lists
            // Custom chunk generator codec.
            event.register(Registries.CHUNK_GENERATOR, helper -> helper.register(
                Identifier.fromNamespaceAndPath(RESOURCE_NAMESPACE, "void_forest"), VoidForestChunkGenerator.CODEC));
        });

        // Entity attributes go through their own event.
        modBus.addListener(ModEntities::registerAttributes);

        // Commands.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> ModCommands.register(event.getDispatcher()));

        // --- Core engine + gating, then all content hooks -----------------------------------
        EventGate.register();
        HauntingEngine.register();

        // Each content module is hooked once, here, during mod construction. The calls run in this
        // written order, after the gate and engine above.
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
        TotemReaper.register();
        ReaperGameMaster.register();
        MoonLook.register();
        EchoMining.register();
        DistantBeacon.register();
        MorningChange.register();
        NullBiomeInjector.register();
        AwarenessWatchers.register();
        AwarenessDrops.register();
        AwarenessSleep.register();
        Disquiet.register();
        WolfMimic.register();
        FalseAwakening.register();
        Doppelganger.register();
        Anomaly.register();
        VoidTimer.register();
        ShrineWarden.register();
        ShrineArena.register();

        // Delayed-server-task queue: every server tick counts each task down and runs the due ones.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Due entries are gathered first and run only after the countdown pass. Any entry a
            // task queues while running is therefore not counted down in the same tick.
            List<AbstractMap.SimpleEntry<Runnable, Integer>> due = new ArrayList<>();
            WORK_QUEUE.forEach(work -> {
                // The count lives inside the entry and is decremented in place. For example,
                // queueServerWork(3, a) holds 2, 1, then 0 over three ticks and runs on the third.
                // A count of 0 or 1 runs at the end of the very next tick.
                work.setValue(work.getValue() - 1);
                if (work.getValue() <= 0) due.add(work);
            });
            // If an action throws, the remaining due actions are skipped and removeAll below is
            // not reached. Every due entry then stays queued, and each is counted down and run
            // again on the next tick.
            due.forEach(entry -> entry.getKey().run());
            // Removal happens only after all due actions have run. ConcurrentLinkedQueue lets
            // queueServerWork add entries from any thread while this pass iterates.
            WORK_QUEUE.removeAll(due);
        });

        // Explosions never destroy blocks.
        NeoForge.EVENT_BUS.addListener((ExplosionEvent.Detonate event) -> event.getAffectedBlocks().clear());

        // Client-only setup.
        if (FMLEnvironment.getDist().isClient()) {
            // The JVM only loads ClientBootstrap when this branch actually runs, so a dedicated
            // server never loads it.
            ClientBootstrap.init(modBus);
        }

        // Logged at the end of construction, after every listener above has been added.
        LOGGER.info("Cosmic Horror initialized. It is watching.");
    }

    /** Runs the action on the server after the given number of ticks. */
    public static void queueServerWork(int tick, Runnable action) {
        // The tick count is stored unchanged, so zero or negative counts still wait for the next
        // end-of-server-tick pass. The concurrent queue accepts this call from any thread.
        WORK_QUEUE.add(new AbstractMap.SimpleEntry<>(action, tick));
    }
}
