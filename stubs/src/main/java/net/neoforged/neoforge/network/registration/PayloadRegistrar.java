// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar: the payload types with their codec and client handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /**
     * NeoForge exposes no such public map; this stub keeps every registration here, keyed by
     * payload id.
     */
    public static final Map<Identifier, PlayToClient<?>> PLAY_TO_CLIENT = new HashMap<>();

    public record PlayToClient<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PLAY_TO_CLIENT.put(type.id(), new PlayToClient<>(codec, handler));
        return this;
    }
}
