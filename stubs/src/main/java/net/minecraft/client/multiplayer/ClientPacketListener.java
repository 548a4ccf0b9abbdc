// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener: the client's connection, present while in a world; the tab list is the server's players.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class ClientPacketListener {
    /** An entity event from the server: 35, a totem used, floats the totem on this client's screen when it is its own player's. */
    public void handleEntityEvent(Entity entity, byte event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Minecraft also adds the totem particles and sound, and shows the totem the player holds.
        if (event == 35 && entity.getUUID().equals(minecraft.player.getUUID())) minecraft.gameRenderer.displayItemActivation(new ItemStack(Items.TOTEM_OF_UNDYING));
    }

    /** The tab-list entry of a player on the server, or null. */
    public PlayerInfo getPlayerInfo(UUID id) {
        return Minecraft.getInstance().level.serverLevel().getServer().getPlayerList().getPlayer(id) == null ? null : new PlayerInfo(id);
    }
}
