package com.zalmevia.cosmichorror.compat;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The single Forge SimpleChannel used for mod packets. Every packet is sent as the same
 * {@link Payload} message; on receipt it is routed to a client handler by its
 * {@link ResourceLocation} identifier via the client dispatch map.
 */
public final class CosmicChannel {
    private static final String VERSION = "1";

    /**
     * Both directions accept a peer only when its version string equals VERSION, so changing it
     * makes copies with the old value be rejected.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("cosmichorror", "main"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals);

    private CosmicChannel() {}

    public static void register() {
        // Payload is the only message type, so 0 is its only discriminator.
        CHANNEL.registerMessage(0, Payload.class, Payload::encode, Payload::decode, Payload::handle);
    }

    /** Wire container: a channel id plus raw payload bytes (read back with {@code FriendlyByteBuf} on the receiver). */
    public record Payload(ResourceLocation id, byte[] data) {
        public static void encode(Payload msg, FriendlyByteBuf buf) {
            buf.m_130085_(msg.id());
            buf.m_130087_(msg.data());
        }

        /**
         * Reads fields in the order encode writes them, id first and then bytes, so changing one
         * requires changing the other.
         */
        public static Payload decode(FriendlyByteBuf buf) {
            return new Payload(buf.m_130281_(), buf.m_130052_());
        }

        public static void handle(Payload msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // Payloads received on the server are ignored but are still marked handled below.
            if (context.getDirection().getReceptionSide().isClient()) {
                // Runs on the client main thread rather than the network thread.
                context.enqueueWork(() -> ClientDispatch.accept(msg.id(),
                        new FriendlyByteBuf(Unpooled.wrappedBuffer(msg.data()))));
            }
            context.setPacketHandled(true);
        }
    }

    /**
     * Client-side receiver registry keyed by channel id.
     */
    public static final class ClientDispatch {
        private static final Map<ResourceLocation, BiConsumer<Minecraft, FriendlyByteBuf>> HANDLERS = new HashMap<>();

        private ClientDispatch() {}

        public static void put(ResourceLocation id, BiConsumer<Minecraft, FriendlyByteBuf> handler) {
            HANDLERS.put(id, handler);
        }

        static void accept(ResourceLocation id, FriendlyByteBuf buf) {
            BiConsumer<Minecraft, FriendlyByteBuf> handler = HANDLERS.get(id);
            // Ids with no registered handler are dropped without error.
            if (handler != null) handler.accept(Minecraft.m_91087_(), buf);
        }
    }
}
