// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo: a tab-list entry; no skin server, so its skin is the default one for the id.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
    private final UUID id;

    public PlayerInfo(UUID id) { this.id = id; }

    public PlayerSkin getSkin() { return DefaultPlayerSkin.get(id); }
}
