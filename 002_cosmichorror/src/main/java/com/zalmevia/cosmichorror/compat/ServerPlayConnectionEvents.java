/*
 * Relays NeoForge's player-login event to JOIN listeners, passing the player's network handler and
 * the server that owns the player's level.
 */
package com.zalmevia.cosmichorror.compat;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Player join callback backed by NeoForge's player-login event. The
 * {@code sender} argument is always {@code null}.
 */
public final class ServerPlayConnectionEvents {
    public static final EventRegistry<Join> JOIN = new EventRegistry<>();

    static {
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, event -> {
            // Only ServerPlayer instances carry a server connection, so other player types never
            // reach the listeners.
            if (event.getEntity() instanceof ServerPlayer player) {
                JOIN.forEach(cb -> cb.onPlayReady(player.connection, null, player.level().getServer()));
            }
        });
    }

    private ServerPlayConnectionEvents() {}

    @FunctionalInterface
    public interface Join {
        /**
         * The sender argument is passed as null on every call, so implementations must not
         * dereference it.
         */
        void onPlayReady(ServerGamePacketListenerImpl handler, Object sender, MinecraftServer server);
    }
}
