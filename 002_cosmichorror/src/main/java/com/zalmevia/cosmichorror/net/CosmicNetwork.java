/*
 * Server-to-client messages, each identified by a channel id in the cosmichorror namespace. Each
 * helper writes its fields into a new buffer from PacketByteBufs.create(), and the client handler
 * registered for that id must read them in the same order. A private send skips null or
 * disconnected players and passes the rest to CosmicChannel.send, which drains the buffer into the
 * payload. The broadcast helpers repeat a per-player helper over the server's current player list.
 */
package com.zalmevia.cosmichorror.net;

import com.zalmevia.cosmichorror.compat.PacketByteBufs;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server → client packets. Each helper serializes into a fresh buffer and sends it on the
 * matching {@link Identifier} through {@link CosmicChannel#send}.
 */
public final class CosmicNetwork {

	private CosmicNetwork() {
	}

	/**
	 * CosmicChannel.ClientDispatch looks up client handlers by these identifiers. A client handler
	 * must be registered with put under the same id, or the message is silently ignored.
	 */
	public static final Identifier SHAKE = id("shake");
	public static final Identifier OVERLAY = id("overlay");
	public static final Identifier CORRUPT_VERSION = id("corrupt_version");
	public static final Identifier STOP_MUSIC = id("stop_music");
	public static final Identifier SECOND_MOON = id("second_moon");
	public static final Identifier MOON_LOOK = id("moon_look");
	public static final Identifier TOTEM_HEIST = id("totem_heist");
	public static final Identifier WARNING = id("warning");
	public static final Identifier MIMIC_WOLVES = id("mimic_wolves");
	public static final Identifier AWARENESS = id("awareness");
	public static final Identifier MANUAL_MODE = id("manual_mode");
	public static final Identifier ANOMALY_SITE = id("anomaly_site");
	public static final Identifier SHRINE_RITUAL = id("shrine_ritual");
	public static final Identifier IMPACT_MARKER = id("impact_marker");
	public static final Identifier ARENA = id("arena");
	public static final Identifier DEATH_DENIED = id("death_denied");

	/**
	 * Every channel id shares the cosmichorror namespace, and only the path differs.
	 */
	private static Identifier id(final String path) {
		return Identifier.fromNamespaceAndPath("cosmichorror", path);
	}

	/**
	 * The wire order is strength, then duration, both as full 4-byte ints.
	 */
	public static void shake(final ServerPlayer player, final int strength, final int durationTicks) {
		final var buf = PacketByteBufs.create();
		buf.writeInt(strength);
		buf.writeInt(durationTicks);
		send(player, SHAKE, buf);
	}

	/**
	 * The wire order is the texture identifier, then the duration as an 8-byte long.
	 */
	public static void overlay(final ServerPlayer player, final Identifier texture, final long durationMs) {
		final var buf = PacketByteBufs.create();
		buf.writeIdentifier(texture);
		buf.writeLong(durationMs);
		send(player, OVERLAY, buf);
	}

	/**
	 * The long coordinates are widened by writeDouble, so the client reads four doubles followed
	 * by one boolean.
	 */
	public static void arena(final ServerPlayer player, final long x, final long y, final long z,
			final double radius, final boolean on) {
		final var buf = PacketByteBufs.create();
		buf.writeDouble(x);
		buf.writeDouble(y);
		buf.writeDouble(z);
		buf.writeDouble(radius);
		buf.writeBoolean(on);
		send(player, ARENA, buf);
	}

	/**
	 * This message has an empty body, so the channel id alone is the signal. The same holds for
	 * corruptVersion, stopMusic, secondMoon, totemHeist and warning.
	 */
	public static void deathDenied(final ServerPlayer player) {
		send(player, DEATH_DENIED, PacketByteBufs.create());
	}

	/**
	 * The wire order is x, y, z and radius as doubles, then ticks as an int.
	 */
	public static void impactMarker(final ServerPlayer player, final double x, final double y, final double z,
			final double radius, final int ticks) {
		final var buf = PacketByteBufs.create();
		buf.writeDouble(x);
		buf.writeDouble(y);
		buf.writeDouble(z);
		buf.writeDouble(radius);
		buf.writeInt(ticks);
		send(player, IMPACT_MARKER, buf);
	}

	public static void corruptVersion(final ServerPlayer player) {
		send(player, CORRUPT_VERSION, PacketByteBufs.create());
	}

	public static void stopMusic(final ServerPlayer player) {
		send(player, STOP_MUSIC, PacketByteBufs.create());
	}

	/**
	 * The wire order is the burned flag, then the yaw as a float.
	 */
	public static void shrineRitual(final ServerPlayer player, final boolean burned, final float ritualYaw) {
		final var buf = PacketByteBufs.create();
		buf.writeBoolean(burned);
		buf.writeFloat(ritualYaw);
		send(player, SHRINE_RITUAL, buf);
	}

	public static void secondMoon(final ServerPlayer player) {
		send(player, SECOND_MOON, PacketByteBufs.create());
	}

	public static void moonLook(final ServerPlayer player, final boolean on) {
		final var buf = PacketByteBufs.create();
		buf.writeBoolean(on);
		send(player, MOON_LOOK, buf);
	}

	public static void totemHeist(final ServerPlayer player) {
		send(player, TOTEM_HEIST, PacketByteBufs.create());
	}

	public static void warning(final ServerPlayer player) {
		send(player, WARNING, PacketByteBufs.create());
	}

	/**
	 * Writes a VarInt count followed by each id as a VarInt, and an empty list sends just a count
	 * of 0. For example, ids [12, 300] take 1 byte for the count, 1 byte for 12 and 2 bytes for
	 * 300.
	 */
	public static void mimicWolves(final ServerPlayer player, final IntList wolfIds) {
		final var buf = PacketByteBufs.create();
		buf.writeVarInt(wolfIds.size());
		for (int i = 0; i < wolfIds.size(); i++) {
			buf.writeVarInt(wolfIds.getInt(i));
		}
		send(player, MIMIC_WOLVES, buf);
	}

	/**
	 * The wire order is level, then max, as VarInts, followed by the enabled flag.
	 */
	public static void awareness(final ServerPlayer player, final int level, final int max, final boolean enabled) {
		final var buf = PacketByteBufs.create();
		buf.writeVarInt(level);
		buf.writeVarInt(max);
		buf.writeBoolean(enabled);
		send(player, AWARENESS, buf);
	}

	public static void anomalySite(final ServerPlayer player, final BlockPos tablet) {
		final var buf = PacketByteBufs.create();
		// The tablet position is written as one encoded block position.
		buf.writeBlockPos(tablet);
		send(player, ANOMALY_SITE, buf);
	}

	/**
	 * Manual-Mode marker (server → client): tells the client whether Manual Mode is on.
	 */
	public static void manualMode(final ServerPlayer player, final boolean on) {
		final var buf = PacketByteBufs.create();
		buf.writeBoolean(on);
		send(player, MANUAL_MODE, buf);
	}

	// -------------------------------------------------------------------------
	// Broadcasters — each fan the matching per-player helper across the server.
	// -------------------------------------------------------------------------

	public static void broadcastManualMode(final MinecraftServer server, final boolean on) {
		// Calling the per-player helper inside the loop gives each player a fresh buffer. This
		// matters because sending drains the buffer, so one shared buffer would reach only the
		// first player with data.
		forEach(server, player -> manualMode(player, on));
	}

	public static void broadcastCorruptVersion(final MinecraftServer server) {
		forEach(server, CosmicNetwork::corruptVersion);
	}

	public static void broadcastMoonLook(final MinecraftServer server, final boolean on) {
		forEach(server, player -> moonLook(player, on));
	}

	public static void broadcastSecondMoon(final MinecraftServer server) {
		forEach(server, CosmicNetwork::secondMoon);
	}

	public static void broadcastShake(final MinecraftServer server, final int strength, final int durationTicks) {
		forEach(server, player -> shake(player, strength, durationTicks));
	}

	public static void broadcastOverlay(final MinecraftServer server, final Identifier texture, final long durationMs) {
		forEach(server, player -> overlay(player, texture, durationMs));
	}

	/**
	 * A null server sends nothing. Otherwise each player on the list at call time gets one call.
	 */
	private static void forEach(final MinecraftServer server, final Consumer<ServerPlayer> each) {
		if (server == null) {
			return;
		}
		for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
			each.accept(player);
		}
	}

	private static void send(final ServerPlayer player, final Identifier channel, final FriendlyByteBuf buf) {
		// Skipped players are silently dropped, and their buffer is never read.
		if (player == null || player.hasDisconnected()) return;
		CosmicChannel.send(player, channel, buf);
	}
}
