// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player, catching up with the server player it shows each tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

public class LocalPlayer extends AbstractClientPlayer {
    public ClientInput input = new KeyboardInput();
    private final ServerPlayer shown;
    private float sentYRot, sentXRot; // the look as last exchanged with the server

    public LocalPlayer(ClientLevel level, ServerPlayer shown) {
        super(level, shown.getGameProfile());
        this.shown = shown;
    }

    /** The server player's own inventory: one JVM, one world. */
    @Override public Inventory getInventory() { return shown.getInventory(); }

    /** Position, rotation, health and age copied from the server player; a look the client turned itself goes to the server first, as its move packet does. */
    public void follow() {
        if (getYRot() != sentYRot || getXRot() != sentXRot) {
            shown.setYRot(getYRot());
            shown.setXRot(getXRot());
        }
        snapTo(shown.getX(), shown.getY(), shown.getZ(), shown.getYRot(), shown.getXRot());
        setHealth(shown.getHealth());
        tickCount = shown.tickCount;
        fallDistance = shown.fallDistance;
        sentYRot = getYRot();
        sentXRot = getXRot();
    }

    public ServerPlayer shown() { return shown; }
}
