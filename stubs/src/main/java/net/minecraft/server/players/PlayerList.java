// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the online players, their login and respawn.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** The integrated server's owner: the first player to join, an operator as in single player with cheats on. */
    private String owner;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) if (player.getGameProfile().name().equals(name)) return player;
        return null;
    }

    public boolean isOp(GameProfile profile) {
        return profile.name().equals(owner);
    }

    public void placeNewPlayer(ServerPlayer player) {
        if (owner == null) owner = player.getGameProfile().name();
        players.add(player);
        player.level().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player who left: off the list and out of its level. */
    public void remove(ServerPlayer player) {
        // No PlayerLoggedOutEvent here; NeoForge posts it when the game removes a player.
        players.remove(player);
        player.level().removePlayerImmediately(player);
    }

    /** A new ServerPlayer takes the old one's place in the overworld, with its data restored from the old one. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        // Always the overworld spawn; the game uses the player's respawn point.
        players.remove(player);
        player.level().removePlayerImmediately(player);
        ServerPlayer respawned = new ServerPlayer(server, server.overworld(), player.getGameProfile());
        respawned.connection = player.connection;
        respawned.connection.player = respawned;
        respawned.restoreFrom(player, keepAllPlayerData);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player));
        respawned.level().addNewPlayer(respawned);
        players.add(respawned);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned, keepAllPlayerData));
        return respawned;
    }
}
