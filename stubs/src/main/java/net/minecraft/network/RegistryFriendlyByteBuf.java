// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf: the play-phase buffer payload codecs write to.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
