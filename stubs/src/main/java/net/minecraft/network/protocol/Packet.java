// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a vanilla packet sent on a connection.
package net.minecraft.network.protocol;

public interface Packet<T> {}
