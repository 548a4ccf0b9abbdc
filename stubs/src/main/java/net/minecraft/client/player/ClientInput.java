// Stand-in for Minecraft's net.minecraft.client.player.ClientInput: the keys the local player moves by this tick.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class ClientInput {
    public Input keyPresses = Input.EMPTY;

    public void tick() {}
}
