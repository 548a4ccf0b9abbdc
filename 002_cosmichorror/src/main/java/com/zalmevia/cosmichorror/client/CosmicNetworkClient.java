/*
 * Registers one client receiver per server-to-client packet id. Each handler reads its payload
 * fields off the buffer on the receiving thread, in the exact order the server wrote them, and
 * passes only plain values into client.execute. The effect classes then apply those values on the
 * client's main thread. Packets with no payload carry no data: their arrival alone triggers the
 * effect.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.client.render.ArenaWall;
import com.zalmevia.cosmichorror.client.render.ImpactMarkers;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/** Client-side receivers for the server→client packets. */
public final class CosmicNetworkClient {

    private CosmicNetworkClient() {}

    /**
     * Each call binds one handler to one packet id, so a packet id only gets a handler once this
     * method has run.
     */
    public static void register() {

        // Payload is intensity then duration, both ints; swapping the two reads would misread
        // every shake.
        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.SHAKE, (client, handler, buf, responseSender) -> {
            int intensity = buf.readInt();
            int ticks = buf.readInt();
            // The duration arrives in game ticks and becomes milliseconds at 50 ms per tick, so 40
            // ticks gives a 2000 ms shake.
            client.execute(() -> ClientEffects.shake(intensity, ticks * 50));
        });

        // An identifier followed by a long that is already in milliseconds, so it is passed
        // through without conversion.
        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.OVERLAY, (client, handler, buf, responseSender) -> {
            Identifier texture = buf.readIdentifier();
            long durationMs = buf.readLong();
            client.execute(() -> ClientEffects.showOverlay(texture, durationMs));
        });

        // Nothing is read from the buffer here; the method reference runs as the whole task.
        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.CORRUPT_VERSION, (client, handler, buf, responseSender) ->
                client.execute(ClientEffects::corruptVersion));

        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.STOP_MUSIC, (client, handler, buf, responseSender) ->
                client.execute(ClientEffects::stopMusic));

        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.SECOND_MOON, (client, handler, buf, responseSender) ->
                client.execute(ClientEffects::forceSecondMoon));

        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.MOON_LOOK, (client, handler, buf, responseSender) -> {
            boolean active = buf.readBoolean();
            client.execute(() -> ClientEffects.setMoonLook(active));
        });

        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.TOTEM_HEIST, (client, handler, buf, responseSender) ->
                client.execute(ClientEffects::startTotemHeist));

        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.WARNING, (client, handler, buf, responseSender) ->
                client.execute(ClientEffects::openWarning));

        // Level and max are varints and come before the enabled flag; the three are applied
        // together in one set call.
        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.AWARENESS, (client, handler, buf, responseSender) -> {
            int level = buf.readVarInt();
            int max = buf.readVarInt();
            boolean enabled = buf.readBoolean();
            client.execute(() -> AwarenessClient.set(level, max, enabled));
        });

        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.ANOMALY_SITE, (client, handler, buf, responseSender) -> {
            BlockPos pos = buf.readBlockPos();
            client.execute(() -> AnomalyClient.setSite(pos));
        });

        // Payload is three centre coordinates, a radius and an on flag, all read before the
        // hand-off.
        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.ARENA, (client, handler, buf, responseSender) -> {
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            double radius = buf.readDouble();
            boolean on = buf.readBoolean();
            client.execute(() -> ArenaWall.set(x, y, z, radius, on));
        });

        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.DEATH_DENIED, (client, handler, buf, responseSender) ->
                client.execute(DeathDenied::begin));

        // Unlike the shake, the lifetime here stays in ticks when passed on.
        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.IMPACT_MARKER, (client, handler, buf, responseSender) -> {
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            double radius = buf.readDouble();
            int ticks = buf.readInt();
            client.execute(() -> ImpactMarkers.add(x, y, z, radius, ticks));
        });

        // A control flag then a yaw in float form, read in that order.
        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.SHRINE_RITUAL, (client, handler, buf, responseSender) -> {
            boolean control = buf.readBoolean();
            float yaw = buf.readFloat();
            client.execute(() -> ShrineRitualClient.start(control, yaw));
        });

        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.MANUAL_MODE, (client, handler, buf, responseSender) -> {
            boolean manual = buf.readBoolean();
            client.execute(() -> ManualModeClient.set(manual));
        });
    }

    /**
     * True once the Minecraft client singleton exists; false while getInstance still returns null.
     */
    public static boolean isClient() {
        return Minecraft.getInstance() != null;
    }
}
