package com.zalmevia.cosmichorror;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StandInLog;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.neoforged.fml.loading.StandInHost;

/** Boots the stand-in host once for every test: server, client hooks, the mod, and "Dev", the server's owner. */
public final class TestHost {
    /**
     * Every test class shares this player. Reading it boots the host first.
     */
    public static final ServerPlayer DEV;

    static {
        try {
            StandInHost.start();
        } catch (Exception e) {
            // A failed boot fails class initialisation, so every test that touches TestHost fails
            // with the cause.
            throw new ExceptionInInitializerError(e);
        }
        // Dev joins first, which makes it the server's owner.
        DEV = StandInHost.join("Dev");
    }

    public static ServerPlayer join(String name) {
        return StandInHost.join(name);
    }

    /** Runs a command line as the player; returns what the stand-in recorded meanwhile (chat, packets...). */
    public static List<String> run(ServerPlayer player, String line) {
        // The log is cleared first, so the returned lines come only from this command.
        StandInLog.clear();
        StandInHost.command(player, line);
        return StandInLog.lines();
    }

    /** Ticks server and client; returns what the stand-in recorded meanwhile. */
    public static List<String> tick(int ticks) {
        StandInLog.clear();
        StandInHost.tick(ticks);
        return StandInLog.lines();
    }

    /** Ticks server and client, then renders one frame; returns what was recorded meanwhile. */
    public static List<String> tickAndFrame(int ticks) {
        StandInLog.clear();
        StandInHost.tick(ticks);
        // The frame is drawn after the ticks, so it shows the state they left.
        Minecraft.getInstance().frame();
        return StandInLog.lines();
    }

    /** A wolf tamed by the owner, two blocks beside them. */
    public static Wolf tamedWolf(ServerPlayer owner) {
        Wolf wolf = EntityType.WOLF.create(owner.level(), EntitySpawnReason.EVENT);
        wolf.snapTo(owner.getX() + 2, owner.getY(), owner.getZ(), 0, 0);
        wolf.setTame(true, true);
        wolf.setOwner(owner);
        // The wolf is added only once its position and owner are set.
        owner.level().addFreshEntity(wolf);
        return wolf;
    }

    public static boolean has(List<String> lines, String text) {
        // This is a substring match, so a short text also matches any longer line that contains
        // it.
        return lines.stream().anyMatch(l -> l.contains(text));
    }
}
