// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's connection, present while in a world; the tab list is the server's players.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;

public class ClientPacketListener {
    /** The tab-list entry of a player on the server, or null. */
    public PlayerInfo getPlayerInfo(UUID id) {
        return Minecraft.getInstance().level.serverLevel().getServer().getPlayerList().getPlayer(id) == null ? null : new PlayerInfo(id);
    }
}
