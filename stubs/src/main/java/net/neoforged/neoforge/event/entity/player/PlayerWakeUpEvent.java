// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent: a player leaves the bed.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    public PlayerWakeUpEvent(Player player) {
        super(player);
    }
}
