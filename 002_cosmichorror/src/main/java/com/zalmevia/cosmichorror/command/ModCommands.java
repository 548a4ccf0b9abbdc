/*
 * Builds the /cosmichorror command tree for Brigadier: an operator-only "event" branch that fires
 * horror events on demand, plus branches for awareness, the anomaly site, shrines, director's mode
 * and the warning screen. Per-player events go through event(), which records a name and
 * description in the static CATALOG and returns a literal whose optional target argument falls
 * back to the caller. fire() then runs the event's PlayerEvent action and reports whether it fired
 * or was refused. The catalog is filled as a side effect of building the tree, so register()
 * clears it first, disquietNode() briefly sets catalogPrefix for nested entries, and listEvents()
 * reads the finished list when a player asks for it.
 */
package com.zalmevia.cosmichorror.command;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.events.CreepyThunder;
import com.zalmevia.cosmichorror.events.Disquiet;
import com.zalmevia.cosmichorror.events.DistantBeacon;
import com.zalmevia.cosmichorror.events.Doppelganger;
import com.zalmevia.cosmichorror.events.EchoMining;
import com.zalmevia.cosmichorror.events.FalseAwakening;
import com.zalmevia.cosmichorror.events.GhostLoot;
import com.zalmevia.cosmichorror.events.HauntedBook;
import com.zalmevia.cosmichorror.events.HauntedPets;
import com.zalmevia.cosmichorror.events.HauntedWolves;
import com.zalmevia.cosmichorror.events.HauntingEngine;
import com.zalmevia.cosmichorror.events.LeafDestroyer;
import com.zalmevia.cosmichorror.events.ManualMode;
import com.zalmevia.cosmichorror.events.MoonLook;
import com.zalmevia.cosmichorror.events.MorningChange;
import com.zalmevia.cosmichorror.events.Paranoya;
import com.zalmevia.cosmichorror.events.TimeSkip;
import com.zalmevia.cosmichorror.events.TntRain;
import com.zalmevia.cosmichorror.events.TorchBreaking;
import com.zalmevia.cosmichorror.events.TotemHeist;
import com.zalmevia.cosmichorror.events.TotemReaper;
import com.zalmevia.cosmichorror.events.Trap1;
import com.zalmevia.cosmichorror.events.VoidBiomeTeleport;
import com.zalmevia.cosmichorror.events.anomaly.Anomaly;
import com.zalmevia.cosmichorror.events.awareness.AwarenessSleep;
import com.zalmevia.cosmichorror.events.awareness.AwarenessWatchers;
import com.zalmevia.cosmichorror.events.shrine.ShrineRitual;
import com.zalmevia.cosmichorror.events.shrine.ShrineWarden;
import com.zalmevia.cosmichorror.events.shrine.Tithe;
import com.zalmevia.cosmichorror.events.voidtimer.VoidTimer;
import com.zalmevia.cosmichorror.events.wolfmimic.WolfMimic;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.util.Awareness;
import com.zalmevia.cosmichorror.worldgen.VoidForestChunkGenerator;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Has only static members. CATALOG and catalogPrefix are shared state that is written while the
 * tree is built, so building the tree from more than one thread at a time would mix up the
 * catalog.
 */
public class ModCommands {

    /** event node -> one-line description, in registration order: the data behind /cosmichorror event list. */
    private static final List<String[]> CATALOG = new ArrayList<>();
    /** Prefix for catalog entries of nested nodes, such as the Disquiet sub-events under "disquiet ". */
    private static String catalogPrefix = "";

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // register() only appends to CATALOG, so a second registration would list every event
        // twice without this clear.
        CATALOG.clear();
        // Java evaluates each chained .then(...) argument in source order, so the event() calls
        // inside add catalog entries in the same order the branches appear here. The list shown by
        // /cosmichorror event list follows this order.
        dispatcher.register(Commands.literal("cosmichorror")
                .then(Commands.literal("event")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("list").executes(ModCommands::listEvents))
                        // ── world-wide: no target needed ────────────────────────────────────────
                        .then(Commands.literal("tnt").executes(ctx -> {
                            // World-wide events are plain literals rather than event() leaves.
                            // They take the server or nothing instead of a player, have no target
                            // argument and never enter CATALOG, which is why listEvents() names
                            // them on a separate line.
                            TntRain.trigger(ctx.getSource().getServer());
                            return feedback(ctx, "§cTriggered event: TNT rain §8(world-wide)");
                        }))
                        .then(Commands.literal("timeskip").executes(ctx -> {
                            TimeSkip.trigger(ctx.getSource().getServer());
                            return feedback(ctx, "§cTriggered event: time skip §8(world-wide)");
                        }))
                        .then(Commands.literal("moonlook").executes(ctx -> {
                            MoonLook.trigger();
                            return feedback(ctx, "§cTriggered event: MoonLook §8(world-wide)");
                        }))
                        .then(Commands.literal("camera").executes(ctx -> {
                            HauntingEngine.triggerCamera();
                            return feedback(ctx, "§7Triggered event: camera §8(host machine, Windows only)");
                        }))
                        // ── per-player ──────────────────────────────────────────────────────────
                        .then(event("wolfdies", "haunted wolves", (t, s) -> { HauntedWolves.triggerWolfEffect(t); return true; }))
                        .then(event("thunder", "creepy thunder", (t, s) -> { new Thread(() -> CreepyThunder.triggerEvent(t)).start(); return true; }))
                        .then(event("leafdestroy", "leaf destroyer", "already active",
                                (t, s) -> LeafDestroyer.trigger(t)))
                        .then(event("paranoya", "paranoya", (t, s) -> { Paranoya.trigger(t); return true; }))
                        .then(event("torchbreak", "torch breaking", (t, s) -> { TorchBreaking.trigger(t); return true; }))
                        .then(event("book", "haunted book", "inventory full", (t, s) -> HauntedBook.give(t)))
                        .then(event("nulljoin", "null joined", (t, s) -> { HauntingEngine.triggerNullJoin(t); return true; }))
                        .then(event("jumpscare", "jumpscare", (t, s) -> { HauntingEngine.triggerJumpscare(t); return true; }))
                        .then(event("staticscare", "static scare", (t, s) -> { HauntingEngine.triggerStaticScare(t); return true; }))
                        .then(event("ipsign", "IP sign", (t, s) -> { HauntingEngine.triggerIpSign(t); return true; }))
                        .then(event("voidtp", "Void teleport", (t, s) -> { VoidBiomeTeleport.teleport(t); return true; }))
                        .then(event("trap", "trap (lightning)", (t, s) -> { Trap1.strike(t); return true; }))
                        .then(event("wolfhaunt", "haunted pets", (t, s) -> { HauntedPets.trigger(t); return true; }))
                        .then(event("secondmoon", "second moon (visible at night)", (t, s) -> { CosmicNetwork.secondMoon(t); return true; }))
                        .then(event("ghostlootpillar", "ghost loot pillar", (t, s) -> { GhostLoot.triggerScene(t); return true; }))
                        .then(event("ghostloot", "ghost loot (20-30 blocks ahead)", (t, s) -> { GhostLoot.scatterAhead(t); return true; }))
                        .then(event("totem", "totem heist (hold a totem to feel it)", (t, s) -> { TotemHeist.trigger(t); return true; }))
                        .then(event("reaper", null, (t, s) -> { TotemReaper.trigger(t); return true; }))
                        .then(event("wolfmimic", "wolf mimic — now stop looking at them",
                                "no tamed wolves of theirs nearby (or already running)", (t, s) -> WolfMimic.trigger(t)))
                        .then(event("falseawakening", "false awakening",
                                "already dreaming (or the nightmare dimension is missing)", (t, s) -> FalseAwakening.trigger(t)))
                        .then(event("echomining", "echo mining (distant digging)", (t, s) -> { EchoMining.trigger(t); return true; }))
                        .then(event("beacon", "distant beacon (far torch light)", (t, s) -> { DistantBeacon.trigger(t); return true; }))
                        .then(event("morningchange", "morning change (one quiet edit nearby)", (t, s) -> { MorningChange.trigger(t); return true; }))
                        .then(disquietNode())
                        .then(event("barrage", "a wall of bullets with a hole in it", "no warden in range",
                                (t, s) -> ShrineWarden.debugBarrage(t)))
                        .then(event("tithe", "it is taking their inventory", "nothing to take, or nothing to take it",
                                (t, s) -> Tithe.begin(t)))
                        .then(event("shrineritual", "the warden raises its hand", "no shrine reachable from here",
                                (t, s) -> ShrineRitual.begin(t)))
                        .then(event("watcherstalk", "a watcher is behind them, closing in", "nowhere for it to stand",
                                (t, s) -> AwarenessWatchers.stalkNow(t)))
                        .then(event("sleeploss", "sleep took some awareness", "there was none left to take",
                                (t, s) -> AwarenessSleep.applyLoss(t, true)))
                        .then(event("doppelganger", "doppelganger is now behind them",
                                "could not be staged (one is already out, or no room behind them)",
                                (t, s) -> {
                                    // The caller's entity becomes the guide only when it is a
                                    // player other than the target. "doppelganger" run with no
                                    // target targets the caller, so the guide is null. A console
                                    // or command block caller also gives null. An operator A
                                    // running "doppelganger B" passes A as guide.
                                    Entity source = s.getEntity();
                                    ServerPlayer guide = source instanceof ServerPlayer p && p != t ? p : null;
                                    return Doppelganger.trigger(t, guide);
                                })))
                // Shows or changes a player's awareness.
                .then(Commands.literal("awareness")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("set")
                                .then(Commands.argument("value", IntegerArgumentType.integer(0))
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> setAwareness(ctx, EntityArgument.getPlayer(ctx, "player"), IntegerArgumentType.getInteger(ctx, "value"))))
                                        .executes(ctx -> setAwareness(ctx, ctx.getSource().getPlayerOrException(), IntegerArgumentType.getInteger(ctx, "value")))))
                        .then(Commands.literal("add")
                                .then(Commands.argument("amount", IntegerArgumentType.integer())
                                        .then(Commands.argument("player", EntityArgument.player())
                                                .executes(ctx -> addAwareness(ctx, EntityArgument.getPlayer(ctx, "player"), IntegerArgumentType.getInteger(ctx, "amount"))))
                                        .executes(ctx -> addAwareness(ctx, ctx.getSource().getPlayerOrException(), IntegerArgumentType.getInteger(ctx, "amount")))))
                        .then(Commands.literal("reset")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> setAwareness(ctx, EntityArgument.getPlayer(ctx, "player"), 0)))
                                .executes(ctx -> setAwareness(ctx, ctx.getSource().getPlayerOrException(), 0)))
                        // Moves the caller's watchers right away.
                        .then(Commands.literal("watchers").executes(ctx -> {
                            // getPlayerOrException throws a CommandSyntaxException when the source
                            // is not a player, for example the server console. Brigadier reports
                            // that as a command error, so this branch and the other caller-only
                            // branches do nothing from the console.
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            AwarenessWatchers.relocateNow(p);
                            return feedback(ctx, "§7Your watchers have moved.");
                        }))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> showAwareness(ctx, EntityArgument.getPlayer(ctx, "player"))))
                        .executes(ctx -> showAwareness(ctx, ctx.getSource().getPlayerOrException())))
                // Locate, visit or rebuild the anomaly site.
                .then(Commands.literal("anomaly")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> {
                            // Reports the block position from Anomaly.locate for the caller
                            // without moving them. The "full awareness" wording is message text
                            // only; nothing here checks awareness.
                            BlockPos site = Anomaly.locate(ctx.getSource().getPlayerOrException());
                            return feedback(ctx, "§8Anomaly at §f" + site.getX() + " " + site.getY() + " " + site.getZ()
                                    + "§8 — visible only at full awareness.");
                        })
                        .then(Commands.literal("rebuild").executes(ctx -> {
                            // Acts on the server as a whole, so it does not depend on which player
                            // ran it. The message tells the caller that the rebuild happens only
                            // once someone comes near the site.
                            Anomaly.forceRebuild(ctx.getSource().getServer());
                            return feedback(ctx, "§7The site will be laid again — walk within 150 blocks of it.");
                        }))
                        .then(Commands.literal("tp").executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // The teleport adds 0.5 to X to land at the block centre, 1 to Y to
                            // stand above the site's level, and 22 to Z. For a site at (100, 64,
                            // -40) the player lands at (100.5, 65, -18) with yaw 180 and pitch 0.
                            // The empty Set.of() makes every coordinate absolute rather than
                            // relative.
                            BlockPos site = Anomaly.locate(p);
                            // South of the site, facing back north toward it.
                            p.teleportTo(p.level(), site.getX() + 0.5, site.getY() + 1, site.getZ() + 22.0, Set.of(),
                                    180f, 0f, false);
                            return feedback(ctx, "§7Standing at the edge of the clearing.");
                        })))
                // Locate or visit the nearest shrine, or reset its ritual.
                .then(Commands.literal("shrine")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // nearestShrine returns the shrine's X in [0] and Z in [1]. The (int)
                            // casts truncate toward zero, so a player at X -3.7 is looked up as
                            // -3, not -4.
                            long[] shrine = VoidForestChunkGenerator.nearestShrine((int) p.getX(), (int) p.getZ());
                            // Distance is horizontal only. With the player at (10, 0) and the
                            // shrine at (40, 50), dx is 30 and dz is 50, giving sqrt(3400) of
                            // about 58.3, which Math.round reports as 58 blocks.
                            double dx = shrine[0] - p.getX(), dz = shrine[1] - p.getZ();
                            return feedback(ctx, "§8Shrine at §f" + shrine[0] + " " + shrine[1] + "§8 — "
                                    + Math.round(Math.sqrt(dx * dx + dz * dz)) + " blocks, the way the trees lean.");
                        })
                        // Lets the ritual run again for the caller.
                        .then(Commands.literal("reset").executes(ctx -> {
                            // Clears the caller's VoidTimer state only. Other players' progress is
                            // left as it is.
                            VoidTimer.clear(ctx.getSource().getPlayerOrException());
                            return feedback(ctx, "§7Forgotten — walking in will run the ritual again.");
                        }))
                        .then(Commands.literal("tp").executes(ctx -> {
                            ServerPlayer p = ctx.getSource().getPlayerOrException();
                            // Same lookup as the bare shrine command, then the floor height comes
                            // from shrineFloorY at the shrine's column.
                            long[] shrine = VoidForestChunkGenerator.nearestShrine((int) p.getX(), (int) p.getZ());
                            int y = VoidForestChunkGenerator.shrineFloorY((int) shrine[0], (int) shrine[1]);
                            // Lands 30.5 blocks toward +Z from the shrine, one block above its
                            // floor, with yaw 180. A shrine at (200, -120) with floor 70 gives
                            // (200.5, 71, -89.5).
                            p.teleportTo(p.level(), shrine[0] + 0.5, y + 1, shrine[1] + 30.5, Set.of(), 180f, 0f, false);
                            return feedback(ctx, "§7At the edge of the ring.");
                        })))
                // Director's mode: switches ambient events off or on through the config.
                .then(Commands.literal("manual")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.literal("on").executes(ctx -> setManual(ctx, true)))
                        .then(Commands.literal("off").executes(ctx -> setManual(ctx, false)))
                        .executes(ctx -> feedback(ctx, ManualMode.on()
                                ? "§eDirector's mode is §aON§e — nothing fires on its own."
                                : "§eDirector's mode is §cOFF§e — ambient events are running.")))
                .then(Commands.literal("warning").executes(ctx -> {
                    // Sent to the caller only. The reply says the screen is opening, but nothing
                    // here waits for the client to show it.
                    CosmicNetwork.warning(ctx.getSource().getPlayerOrException());
                    return feedback(ctx, "§7Opening warning screen...");
                })));
    }

    /** Runs an event on the target and reports the outcome to the caller. */
    private static int fire(CommandContext<CommandSourceStack> ctx, ServerPlayer target,
                            String description, String refusal, PlayerEvent action) {
        // The action runs before the description check, so a silent event (null description, such
        // as reaper) still fires but sends no message. The command returns 1 either way, even when
        // the action refuses.
        boolean fired = action.fire(target, ctx.getSource());
        if (description == null) return 1; // silent event: nothing to report back on
        // The target's display name goes at the end of both messages. This makes clear who was
        // affected when an operator targets another player.
        String suffix = " §8→ §f" + target.getName().getString();
        // A refusal with no custom text falls back to "event declined". For example, book on a
        // player whose action returns false reads "Refused: inventory full → <name>".
        return feedback(ctx, fired ? "§cTriggered: §f" + description + suffix
                : "§7Refused: " + (refusal == null ? "event declined" : refusal) + suffix);
    }

    /**
     * The message is built lazily through the supplier. The false flag keeps it from being
     * broadcast to other operators, so only the caller sees it.
     */
    private static int feedback(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().sendSuccess(() -> Component.literal(msg), false);
        // Always 1, which Brigadier counts as one successful execution whatever the message says.
        return 1;
    }

    /** A per-player event leaf with the default refusal text. */
    private static LiteralArgumentBuilder<CommandSourceStack> event(String name, String description, PlayerEvent action) {
        // Passes a null refusal, so fire() uses the generic "event declined" text whenever the
        // action returns false.
        return event(name, description, null, action);
    }

    /** The disquiet node: fires a random variant on its own, or a named one from beneath it. */
    private static LiteralArgumentBuilder<CommandSourceStack> disquietNode() {
        // The parent node is registered before catalogPrefix changes. Its catalog name stays
        // "disquiet", and bare /cosmichorror event disquiet fires Disquiet.trigger on the target.
        LiteralArgumentBuilder<CommandSourceStack> node = event("disquiet", "a random small wrongness",
                (t, s) -> { Disquiet.trigger(t); return true; });
        // While the prefix is set, each child's catalog name becomes "disquiet <name>". That
        // matches the real path "/cosmichorror event disquiet <name>", which listEvents() turns
        // into a clickable command.
        catalogPrefix = "disquiet ";
        for (int i = 0; i < Disquiet.COUNT; i++) {
            // The lambda cannot capture the changing loop variable, so each iteration copies it
            // into its own effectively final kind. Without the copy the variants could not be told
            // apart.
            int kind = i;
            node = node.then(event(Disquiet.name(kind), Disquiet.about(kind),
                    (t, s) -> { Disquiet.run(t, kind); return true; }));
        }
        // Must be reset before returning, or the catalog entries built after this node (barrage,
        // tithe and the rest) would get the disquiet prefix and their clickable commands would
        // point at paths that don't exist.
        catalogPrefix = "";
        return node;
    }

    /** Lists the catalog, each line clickable to run its command. */
    private static int listEvents(CommandContext<CommandSourceStack> ctx) {
        // The header count is CATALOG.size(). It includes the disquiet parent and each of its
        // variants, but not the four world-wide events.
        CommandSourceStack source = ctx.getSource();
        source.sendSuccess(() -> Component.literal(
                "§8── §7Cosmic Horror events §8(" + CATALOG.size() + ") — click to fire §8──"), false);
        for (String[] entry : CATALOG) {
            // Built fresh each iteration so each line's click and hover handlers capture their own
            // command. The command carries no target, so clicking it runs the event on the player
            // who clicked.
            String command = "/cosmichorror event " + entry[0];
            source.sendSuccess(() -> Component.literal("§c▸ §f" + entry[0] + " §8— " + entry[1])
                    .withStyle(style -> style
                            .withClickEvent(new ClickEvent.RunCommand(command))
                            .withHoverEvent(new HoverEvent.ShowText(Component.literal("§7" + command)))), false);
        }
        // These four names are hard-coded here because their branches never call event(). A new
        // world-wide event would need adding to this text by hand.
        source.sendSuccess(() -> Component.literal(
                "§8plus world-wide: §7tnt§8, §7timeskip§8, §7moonlook§8, §7camera"), false);
        // Reports one success however many entries were listed, including none.
        return 1;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> event(
            String name, String description, String refusal, PlayerEvent action) {
        // A null description is replaced only in the catalog text. fire() still receives the
        // original null, so the event stays silent when run while the list shows it as
        // deliberately silent.
        CATALOG.add(new String[]{catalogPrefix + name,
                description == null ? "leaves no trace — deliberately silent" : description});
        // Each leaf accepts an optional player selector. With it, EntityArgument resolves exactly
        // one player (several or none is a command error). Without it, the event falls back to the
        // caller, which fails from the console.
        return Commands.literal(name)
                .then(Commands.argument("target", EntityArgument.player())
                        .executes(ctx -> fire(ctx, EntityArgument.getPlayer(ctx, "target"),
                                description, refusal, action)))
                .executes(ctx -> fire(ctx, ctx.getSource().getPlayerOrException(),
                        description, refusal, action));
    }

    private static int showAwareness(CommandContext<CommandSourceStack> ctx, ServerPlayer p) {
        // Reads awareness, the maximum and the watcher opacity afresh, so the line reflects the
        // stored state at the moment it is sent.
        return feedback(ctx, "§b" + p.getName().getString() + "§7 awareness: §f" + Awareness.get(p)
                + "§7 / §f" + Awareness.max() + "§7 (watchers at §f"
                + percent(p) + "%§7 opacity)");
    }

    /**
     * The value reaches here from "set", where IntegerArgumentType.integer(0) already rejects
     * negative numbers, or from "reset" as 0. The player is either the named argument or the
     * caller.
     */
    private static int setAwareness(CommandContext<CommandSourceStack> ctx, ServerPlayer p, int value) {
        // The reply reads the value back through Awareness.get rather than echoing the argument,
        // so it shows whatever was actually stored.
        Awareness.set(p, value);
        return showAwareness(ctx, p);
    }

    /**
     * Unlike set, the "add" amount has no lower bound in the parser, so a negative delta reaches
     * Awareness.add unchanged.
     */
    private static int addAwareness(CommandContext<CommandSourceStack> ctx, ServerPlayer p, int delta) {
        Awareness.add(p, delta);
        return showAwareness(ctx, p);
    }

    private static int setManual(CommandContext<CommandSourceStack> ctx, boolean on) {
        // Writes the config field and saves it straight away so the change survives a restart. The
        // bare "manual" command reports ManualMode.on() rather than reading this field itself.
        CosmicHorrorConfig.get().general.manualOnly = on;
        CosmicHorrorConfig.save();
        return feedback(ctx, on
                ? "§aDirector's mode ON§7 — the mod is silent. Only /cosmichorror event ... fires now.\n"
                        + "§8(Sleeping into the nightmare still works: it has no command to replace it.)"
                : "§cDirector's mode OFF§7 — ambient events are running again.");
    }

    /** Watcher opacity for the player's current awareness, in percent. */
    private static int percent(ServerPlayer p) {
        // Awareness.opacity receives the current and maximum awareness. Its result is scaled by
        // 100 and rounded to the nearest int, so a value of 0.375 is shown as 38.
        return Math.round(Awareness.opacity(Awareness.get(p), Awareness.max()) * 100.0F);
    }

    /** An event: react to {@code target}, crediting {@code source}; return whether it fired. */
    @FunctionalInterface
    private interface PlayerEvent {
        /**
         * A false return makes fire() send the refusal text instead of the trigger text. The
         * source is passed so an action can inspect the caller, as the doppelganger leaf does to
         * pick its guide.
         */
        boolean fire(ServerPlayer target, CommandSourceStack source);
    }
}
