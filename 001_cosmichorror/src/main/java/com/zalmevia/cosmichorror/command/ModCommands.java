/*
 * Builds the mod's command tree: a root literal "cosmichorror" with an operator-only "event"
 * branch of named event triggers and an ungated "warning" leaf. Each leaf either hands the server
 * or the executing player to one static trigger method in the events or client packages, then
 * reports back through feedback. The tree only has effect once register is handed the server's
 * dispatcher. Event names are exact literals, so "ghostloot" and "ghostlootpillar" never collide.
 */
package com.zalmevia.cosmichorror.command;

import com.zalmevia.cosmichorror.client.ClientEffects;
import com.zalmevia.cosmichorror.events.CreepyThunder;
import com.zalmevia.cosmichorror.events.DistantBeacon;
import com.zalmevia.cosmichorror.events.EchoMining;
import com.zalmevia.cosmichorror.events.GhostLoot;
import com.zalmevia.cosmichorror.events.HauntedBook;
import com.zalmevia.cosmichorror.events.HauntedPets;
import com.zalmevia.cosmichorror.events.HauntedWolves;
import com.zalmevia.cosmichorror.events.HauntingEngine;
import com.zalmevia.cosmichorror.events.LeafDestroyer;
import com.zalmevia.cosmichorror.events.MoonLook;
import com.zalmevia.cosmichorror.events.MorningChange;
import com.zalmevia.cosmichorror.events.Paranoya;
import com.zalmevia.cosmichorror.events.TimeSkip;
import com.zalmevia.cosmichorror.events.TntRain;
import com.zalmevia.cosmichorror.events.TorchBreaking;
import com.zalmevia.cosmichorror.events.TotemHeist;
import com.zalmevia.cosmichorror.events.Trap1;
import com.zalmevia.cosmichorror.events.VoidBiomeTeleport;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Stateless holder for command registration; every handler runs its trigger and returns feedback's
 * success count of 1.
 */
public class ModCommands {

    /**
     * Adds the whole tree in one dispatcher.register call, so a new event must be chained as
     * another then(...) on the "event" node to inherit its permission check.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // The permission requirement sits on the "event" node, so level 2 gates every event child,
        // while "warning" is a sibling of "event" and is reachable without it.
        dispatcher.register(class_2170.method_9247("cosmichorror")
            .then(class_2170.method_9247("event")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9247("tnt")
                    .executes(ctx -> {
                        // TNT rain and time skip receive the server rather than a player, so they
                        // can run even when the source is not a player.
                        TntRain.trigger(ctx.getSource().method_9211());
                        return feedback(ctx, "§cTriggered event: TNT rain");
                    }))
                .then(class_2170.method_9247("timeskip")
                    .executes(ctx -> {
                        TimeSkip.trigger(ctx.getSource().method_9211());
                        return feedback(ctx, "§cTriggered event: time skip");
                    }))
                .then(class_2170.method_9247("wolfdies")
                    .executes(ctx -> {
                        // Player-based handlers fetch the source's player, which throws a command
                        // error when the command comes from the console or a command block, so the
                        // trigger and the feedback never run.
                        HauntedWolves.triggerWolfEffect(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: haunted wolves");
                    }))
                .then(class_2170.method_9247("thunder")
                    .executes(ctx -> {
                        // The player is resolved on the command thread before the new thread
                        // starts, so a non-player source fails here instead of inside the thread.
                        class_3222 player = ctx.getSource().method_9207();
                        // CreepyThunder runs on its own unnamed thread and the feedback is sent at
                        // once, without waiting for the event to finish.
                        new Thread(() -> CreepyThunder.triggerEvent(player)).start();
                        return feedback(ctx, "§cTriggered event: creepy thunder");
                    }))
                .then(class_2170.method_9247("leafdestroy")
                    .executes(ctx -> {
                        // LeafDestroyer reports whether it started; false picks the gray "already
                        // active" message instead of the red one, but the command still returns 1.
                        boolean started = LeafDestroyer.trigger(ctx.getSource().method_9207());
                        return feedback(ctx, started
                                ? "§cTriggered event: leaf destroyer"
                                : "§7Leaf destroyer is already active");
                    }))
                .then(class_2170.method_9247("paranoya")
                    .executes(ctx -> {
                        Paranoya.trigger(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: paranoya");
                    }))
                .then(class_2170.method_9247("torchbreak")
                    .executes(ctx -> {
                        TorchBreaking.trigger(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: torch breaking");
                    }))
                .then(class_2170.method_9247("book")
                    .executes(ctx -> {
                        HauntedBook.give(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: haunted book");
                    }))
                .then(class_2170.method_9247("nulljoin")
                    .executes(ctx -> {
                        HauntingEngine.triggerNullJoin(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: null joined");
                    }))
                .then(class_2170.method_9247("jumpscare")
                    .executes(ctx -> {
                        HauntingEngine.triggerJumpscare(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: jumpscare");
                    }))
                .then(class_2170.method_9247("staticscare")
                    .executes(ctx -> {
                        HauntingEngine.triggerStaticScare(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: static scare");
                    }))
                .then(class_2170.method_9247("ipsign")
                    .executes(ctx -> {
                        HauntingEngine.triggerIpSign(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: IP sign");
                    }))
                .then(class_2170.method_9247("voidtp")
                    .executes(ctx -> {
                        VoidBiomeTeleport.teleport(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: Void teleport");
                    }))
                .then(class_2170.method_9247("trap")
                    .executes(ctx -> {
                        Trap1.strike(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: trap (lightning)");
                    }))
                .then(class_2170.method_9247("camera")
                    .executes(ctx -> {
                        // Camera takes no player or server, so the executing source only affects
                        // who receives the feedback.
                        HauntingEngine.triggerCamera();
                        return feedback(ctx, "§7Triggered event: camera (Windows only)");
                    }))
                .then(class_2170.method_9247("wolfhaunt")
                    .executes(ctx -> {
                        HauntedPets.trigger(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: haunted pets");
                    }))
                .then(class_2170.method_9247("secondmoon")
                    .executes(ctx -> {
                        // Second moon and the warning screen are driven through ClientEffects
                        // rather than an events class, and neither receives the source.
                        ClientEffects.forceSecondMoon();
                        return feedback(ctx, "§7Triggered event: second moon (visible at night)");
                    }))
                .then(class_2170.method_9247("ghostlootpillar")
                    .executes(ctx -> {
                        GhostLoot.triggerScene(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: ghost loot pillar (pillar + death behind you)");
                    }))
                .then(class_2170.method_9247("ghostloot")
                    .executes(ctx -> {
                        GhostLoot.scatterAhead(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: ghost loot (dropped 20-30 blocks ahead)");
                    }))
                .then(class_2170.method_9247("totem")
                    .executes(ctx -> {
                        TotemHeist.trigger(ctx.getSource().method_9207());
                        return feedback(ctx, "§cTriggered event: totem heist (hold a totem to feel it)");
                    }))
                .then(class_2170.method_9247("moonlook")
                    .executes(ctx -> {
                        // MoonLook is triggered with no arguments, unlike the player-targeted
                        // events around it.
                        MoonLook.trigger();
                        return feedback(ctx, "§cTriggered event: MoonLook (creatures stare at the moon)");
                    }))
                .then(class_2170.method_9247("echomining")
                    .executes(ctx -> {
                        EchoMining.trigger(ctx.getSource().method_9207());
                        return feedback(ctx, "§7Triggered event: echo mining (distant digging)");
                    }))
                .then(class_2170.method_9247("beacon")
                    .executes(ctx -> {
                        DistantBeacon.trigger(ctx.getSource().method_9207());
                        return feedback(ctx, "§7Triggered event: distant beacon (far torch light)");
                    }))
                .then(class_2170.method_9247("morningchange")
                    .executes(ctx -> {
                        MorningChange.trigger(ctx.getSource().method_9207());
                        return feedback(ctx, "§7Triggered event: morning change (one quiet edit nearby)");
                    }))
            )
            .then(class_2170.method_9247("warning")
                .executes(ctx -> {
                    // The only leaf without the level 2 requirement, so any source may open the
                    // warning screen.
                    ClientEffects.openWarning();
                    return feedback(ctx, "§7Opening warning screen...");
                }))
        );
    }

    /**
     * Sends the message to the executing source only, with the section-sign colour code kept in
     * the literal text (§c red, §7 gray).
     */
    private static int feedback(CommandContext<class_2168> ctx, String message) {
        // The supplier defers building the text until it is sent, and false keeps the message from
        // being relayed to other operators.
        ctx.getSource().method_9226(() -> class_2561.method_43470(message), false);
        // Brigadier treats this as the command's result count; 1 marks success for every handler,
        // including the "already active" case.
        return 1;
    }
}
