// Stand-in for Minecraft's net.minecraft.network.protocol.game.ClientboundSetTimePacket: the level's game and day time.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTimePacket(long gameTime, long dayTime, boolean tickDayTime) implements Packet<Object> {}
