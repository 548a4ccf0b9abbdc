// Stand-in for Minecraft's net.minecraft.client.player.KeyboardInput: no keyboard; each tick reads the keys the host holds down.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class KeyboardInput extends ClientInput {
    public Input held = Input.EMPTY;

    @Override
    public void tick() {
        this.keyPresses = held;
    }
}
