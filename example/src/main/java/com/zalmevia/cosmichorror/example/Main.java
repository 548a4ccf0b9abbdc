package com.zalmevia.cosmichorror.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StandInLog;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;

/**
 * The host's part and no more: starts the stand-in server and integrated client, loads the mod, joins "Dev"
 * (the owner, an operator), then reads lines from standard input and prints what the stand-in recorded after each.
 * {@code /...} runs a command as Dev, {@code as <name> /...} as another player (joined on first use, no permission);
 * {@code tick N}, {@code frame}; player actions no command reaches: {@code hurt N}, {@code hold <item>},
 * {@code place x y z <block>}, {@code time T} (vanilla's /time set), {@code sleep}, {@code wake}, {@code respawn}, {@code tame} (a wolf), {@code slay N} (wild wolves),
 * {@code click <label>} (a button of the open screen), {@code walk N}, {@code fill x1 y1 z1 x2 y2 z2 <block>} (vanilla's /fill),
 * {@code use} (the main hand's item), {@code put <slot> <item> [name]} (slot 0-35, head, chest, legs or feet), {@code inventory} (the E key),
 * {@code turn <yaw> [pitch]}, {@code disconnect} (leave the world).
 */
public final class Main {
    /**
     * Runs until standard input ends; an error in a line is printed as "! ..." and the loop goes
     * on, and the log is printed after every line.
     */
    public static void main(String[] args) throws Exception {
        StandInHost.start();
        // Dev is kept by UUID rather than by object, since a respawn replaces the player object.
        UUID id = StandInHost.join("Dev").getUUID();
        print(id);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            ServerPlayer dev = StandInHost.server.getPlayerList().getPlayer(id); // a respawn makes a new one
            // Split on whitespace; commands with free text at the end (as, put, click) split again
            // or cut the trimmed line to keep its spaces.
            String[] w = line.trim().split("\\s+");
            try {
                switch (w[0]) {
                    case "as" -> {
                        ServerPlayer other = StandInHost.server.getPlayerList().getPlayerByName(w[1]);
                        // Limit 3 keeps the whole command, spaces and all, in the third piece. A
                        // name not online joins first.
                        StandInHost.command(other != null ? other : StandInHost.join(w[1]), line.trim().split("\\s+", 3)[2]);
                    }
                    // With no count, one tick.
                    case "tick" -> StandInHost.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                    case "frame" -> Minecraft.getInstance().frame();
                    case "hurt" -> dev.hurtServer(dev.level(), dev.damageSources().fall(), Float.parseFloat(w[1]));
                    case "hold" -> dev.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.byId(Identifier.parse(w[1]))));
                    case "use" -> dev.getItemInHand(InteractionHand.MAIN_HAND).use(dev.level(), dev, InteractionHand.MAIN_HAND); // a right click
                    case "put" -> { // named as an anvil names it
                        ItemStack stack = new ItemStack(Items.byId(Identifier.parse(w[2])));
                        // Limit 4 keeps a name with spaces whole: "put 0 stick My Stick" names it
                        // "My Stick".
                        if (w.length > 3) stack.set(DataComponents.CUSTOM_NAME, Component.literal(line.trim().split("\\s+", 4)[3]));
                        // All digits means an inventory slot index; otherwise an equipment slot
                        // name such as head, upper-cased for the enum.
                        if (w[1].matches("\\d+")) dev.getInventory().setItem(Integer.parseInt(w[1]), stack);
                        else dev.setItemSlot(EquipmentSlot.valueOf(w[1].toUpperCase(Locale.ROOT)), stack);
                    }
                    case "inventory" -> { // the E key: opens the inventory screen, or closes it when open
                        Minecraft client = Minecraft.getInstance();
                        client.setScreen(client.screen instanceof InventoryScreen ? null : new InventoryScreen(client.player));
                    }
                    case "turn" -> { // the mouse: the client's look, which it sends the server on its next tick
                        Minecraft.getInstance().player.setYRot(Float.parseFloat(w[1]));
                        if (w.length > 2) Minecraft.getInstance().player.setXRot(Float.parseFloat(w[2]));
                    }
                    case "disconnect" -> Minecraft.getInstance().disconnect(); // the client leaves the world
                    case "place" -> {
                        BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                        // The block is found by reflection on the fields of Blocks: "oak_leaves"
                        // reads Blocks.OAK_LEAVES.
                        BlockState state = ((Block) Blocks.class.getField(w[4].toUpperCase(Locale.ROOT)).get(null)).defaultBlockState();
                        // Flag 3 updates neighbours and sends the change to clients; setPlacedBy
                        // then runs as if Dev had placed it.
                        dev.level().setBlock(pos, state, 3);
                        state.getBlock().setPlacedBy(dev.level(), pos, state, dev, new ItemStack(state.getBlock().asItem()));
                    }
                    case "fill" -> { // vanilla's /fill
                        BlockState state = ((Block) Blocks.class.getField(w[7].toUpperCase(Locale.ROOT)).get(null)).defaultBlockState();
                        // betweenClosed includes both corners.
                        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])),
                                new BlockPos(Integer.parseInt(w[4]), Integer.parseInt(w[5]), Integer.parseInt(w[6])))) dev.level().setBlock(pos, state, 3);
                    }
                    case "walk" -> { // N blocks the way the player faces, at walking speed, ticking as it goes
                        // 0.2 blocks a tick along the horizontal facing, so five ticks per block:
                        // "walk 3" moves 3 blocks over 15 ticks. The height is left as it is.
                        Vec3 look = dev.getViewVector(1.0F), step = new Vec3(look.x, 0, look.z).normalize().scale(0.2);
                        for (int i = 0; i < Integer.parseInt(w[1]) * 5; i++) {
                            dev.setPos(dev.getX() + step.x, dev.getY(), dev.getZ() + step.z);
                            StandInHost.tick(1);
                        }
                    }
                    case "time" -> { // every level, as /time set does
                        // Sets both the overworld and Dev's own level, so the time also changes
                        // where Dev stands when that is another dimension.
                        StandInHost.server.overworld().setDayTime(Long.parseLong(w[1]));
                        dev.level().setDayTime(Long.parseLong(w[1]));
                    }
                    case "sleep" -> {
                        var problem = dev.startSleepInBed(dev.blockPosition());
                        // A non-null result is the reason Dev can't sleep; it is printed, not
                        // thrown.
                        if (problem != null) System.out.println("can't sleep: " + problem);
                    }
                    case "wake" -> dev.stopSleepInBed(false, true);
                    case "respawn" -> StandInHost.server.getPlayerList().respawn(dev, false); // the death screen's button
                    case "tame" -> {
                        Wolf wolf = EntityType.WOLF.create(dev.level(), EntitySpawnReason.SPAWN_ITEM_USE);
                        wolf.setPos(dev.getX() + 3, dev.getY(), dev.getZ());
                        // Tamed and given its owner before it is added to the world.
                        wolf.setTame(true, true);
                        wolf.setOwner(dev);
                        dev.level().addFreshEntity(wolf);
                    }
                    case "slay" -> { // N wild wolves, each killed by the player
                        for (int i = 0; i < Integer.parseInt(w[1]); i++) {
                            Wolf wolf = EntityType.WOLF.create(dev.level(), EntitySpawnReason.SPAWN_ITEM_USE);
                            wolf.setPos(dev.getX() + 2, dev.getY(), dev.getZ());
                            dev.level().addFreshEntity(wolf);
                            // 1000 damage is far past a wolf's health, so each one dies to the
                            // player's attack.
                            wolf.hurtServer(dev.level(), dev.damageSources().playerAttack(dev), 1000);
                        }
                    }
                    case "click" -> {
                        // Cuts "click " (six characters) and keeps spaces in the label; the first
                        // child whose text contains it is pressed, and orElseThrow fails the line
                        // when none does.
                        String label = line.trim().substring(6);
                        Minecraft.getInstance().screen.children().stream()
                                .filter(b -> b.getMessage().getString().contains(label)).findFirst().orElseThrow().onPress();
                    }
                    default -> {
                        // Any other line beginning with "/" runs as Dev.
                        if (line.startsWith("/")) StandInHost.command(dev, line.trim());
                        else if (!line.isBlank()) System.out.println("? " + line);
                    }
                }
            } catch (Exception e) {
                // Printed, not rethrown, so one bad line does not end the session.
                System.out.println("! " + e);
            }
            print(id);
        }
    }

    /**
     * Drains the log and prints it, followed by a status line for Dev.
     */
    private static void print(UUID id) {
        // Chat lines in full; any other kind (see kind) recorded more than 20 times is counted instead (a crater, a storm of particles).
        List<String> lines = StandInLog.drain();
        Map<String, Long> kinds = lines.stream().collect(Collectors.groupingBy(Main::kind, Collectors.counting()));
        for (String l : lines) {
            // Counts are per kind. The first line of a kind over 20 prints a summary and marks the
            // kind -1; its later lines then pass neither test and print nothing. Fifty "block"
            // lines print once as "50 x block ...".
            long n = kinds.get(kind(l));
            if (n <= 20 && n >= 0 || l.startsWith("chat") || l.startsWith("actionbar")) System.out.println("  " + l);
            else if (kinds.put(kind(l), -1L) > 0) System.out.println("  " + n + " x " + kind(l) + "... (first: " + l + ")");
        }
        // Looked up again, since a respawn during the line replaced the player object.
        ServerPlayer dev = StandInHost.server.getPlayerList().getPlayer(id);
        System.out.printf("[%s %s in %s, health %.1f%s]%n", dev.getName().getString(), dev.blockPosition(),
                dev.level().dimension().location(), dev.getHealth(), dev.isSleeping() ? ", asleep" : "");
        System.out.flush();
    }

    /** The words before the first with a number, bracket or parenthesis in it, at most three: "block", "client particle minecraft:smoke". */
    private static String kind(String line) {
        StringBuilder kind = new StringBuilder();
        String[] words = line.split(" ");
        // Stops at three words or at the first word holding a digit, "[" or "("; each word keeps
        // its trailing space, so "tick 5" gives "tick ".
        for (int i = 0; i < Math.min(3, words.length) && !words[i].matches(".*[\\d\\[(].*"); i++) kind.append(words[i]).append(' ');
        return kind.toString();
    }
}
