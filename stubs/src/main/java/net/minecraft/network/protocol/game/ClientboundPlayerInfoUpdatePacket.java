// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket: a type with its entries (a mixin accessor's target).
package net.minecraft.network.protocol.game;

import java.util.List;

public class ClientboundPlayerInfoUpdatePacket {
    /**
     * Always empty, unlike the game's packet.
     */
    private final List<Entry> entries = List.of();

    public List<Entry> entries() { return entries; }

    public record Entry() {
    }
}
