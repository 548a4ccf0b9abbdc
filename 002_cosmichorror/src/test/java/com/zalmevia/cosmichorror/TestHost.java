package com.zalmevia.cosmichorror;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StandInLog;
import net.neoforged.fml.loading.StandInHost;

/** Boots the stand-in host once for every test: server, client hooks, the mod, and "Dev", the server's owner. */
public final class TestHost {
    public static final ServerPlayer DEV;

    static {
        try {
            StandInHost.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        DEV = StandInHost.join("Dev");
    }

    public static ServerPlayer join(String name) {
        return StandInHost.join(name);
    }

    /** Runs a command line as the player; returns what the stand-in recorded meanwhile (chat, packets...). */
    public static List<String> run(ServerPlayer player, String line) {
        StandInLog.clear();
        StandInHost.command(player, line);
        return StandInLog.lines();
    }

    public static boolean has(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.contains(text));
    }
}
