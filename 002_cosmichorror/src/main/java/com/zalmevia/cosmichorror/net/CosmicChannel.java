package com.zalmevia.cosmichorror.net;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Central registry for every mod payload. All S2C payloads share a single
 * {@link Payload} wrapper carrying a channel id + opaque byte body; the client
 * dispatches on the channel id through {@link ClientDispatch}.
 */
public final class CosmicChannel {

	/**
	 * Version string handed to the registrar, which compares it across both sides. It needs
	 * changing whenever the payload layout changes.
	 */
	private static final String VERSION = "1";

	private CosmicChannel() {
	}

	public static void register(final IEventBus modBus) {
		modBus.addListener(RegisterPayloadHandlersEvent.class, event ->
				event.registrar(VERSION).playToClient(
						Payload.TYPE,
						Payload.CODEC,
						(Payload payload, IPayloadContext ctx) -> ctx.enqueueWork(() ->
								ClientDispatch.accept(payload.channel(), unwrap(payload))
						)
				)
		);
	}

	/**
	 * Sends {@code buf} as the body of a {@link Payload} on {@code channel} to {@code player}.
	 * The buf is drained into the payload body; callers should not reuse it after this call.
	 */
	public static void send(final ServerPlayer player, final Identifier channel, final FriendlyByteBuf buf) {
		// Only the readable bytes are copied, and reading advances the reader index. That is why
		// the buf cannot be reused after this call.
		final byte[] data = new byte[buf.readableBytes()];
		buf.readBytes(data);
		PacketDistributor.sendToPlayer(player, new Payload(channel, data));
	}

	/**
	 * Converts a received payload back into a regular {@link FriendlyByteBuf} for downstream
	 * handler code.
	 */
	public static FriendlyByteBuf unwrap(final Payload payload) {
		// Wraps the received array without copying it, so the returned buf shares the payload's
		// bytes.
		return new FriendlyByteBuf(Unpooled.wrappedBuffer(payload.data()));
	}

	/**
	 * Envelope payload — {@code channel} identifies which handler runs on the client,
	 * {@code data} is opaque per-channel bytes.
	 */
	public record Payload(Identifier channel, byte[] data) implements CustomPacketPayload {

		/**
		 * Every channel travels under this single payload type. The real channel id sits inside
		 * the body.
		 */
		public static final Type<Payload> TYPE = new Type<>(
				Identifier.fromNamespaceAndPath("cosmichorror", "fx")
		);

		public static final StreamCodec<RegistryFriendlyByteBuf, Payload> CODEC = StreamCodec.of(
				(buf, msg) -> {
					// Wire order is the identifier, then a length-prefixed byte array. The reader
					// below must consume them in the same order.
					buf.writeIdentifier(msg.channel());
					buf.writeByteArray(msg.data());
				},
				buf -> new Payload(buf.readIdentifier(), buf.readByteArray())
		);

		@Override
		public Type<? extends CustomPacketPayload> type() {
			return TYPE;
		}
	}

	/**
	 * Client-side dispatcher. Each S2C channel that the client cares about registers a
	 * {@link Consumer} here; every received {@link Payload} is handed to the matching consumer.
	 */
	public static final class ClientDispatch {

		private static final Map<Identifier, Consumer<FriendlyByteBuf>> HANDLERS = new HashMap<>();

		private ClientDispatch() {
		}

		public static void put(final Identifier channel, final Consumer<FriendlyByteBuf> handler) {
			// One handler per channel. Registering the same channel again replaces the earlier
			// handler.
			HANDLERS.put(channel, handler);
		}

		static void accept(final Identifier channel, final FriendlyByteBuf buf) {
			final Consumer<FriendlyByteBuf> handler = HANDLERS.get(channel);
			// Payloads on channels with no registered handler are dropped silently.
			if (handler != null) {
				handler.accept(buf);
			}
		}
	}
}
