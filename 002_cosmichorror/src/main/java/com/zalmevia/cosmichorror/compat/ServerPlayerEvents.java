package com.zalmevia.cosmichorror.compat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Player respawn callback backed by NeoForge's clone and respawn events: the clone
 * event names the old player, the respawn event fires once the new one is in the world.
 */
public final class ServerPlayerEvents {
    public static final EventRegistry<AfterRespawn> AFTER_RESPAWN = new EventRegistry<>();

    private static final Map<UUID, ServerPlayer> ORIGINALS = new HashMap<>();

    static {
        NeoForge.EVENT_BUS.addListener(PlayerEvent.Clone.class, event -> {
            if (event.getOriginal() instanceof ServerPlayer oldPlayer) {
                // Held by UUID from the clone until the same player's respawn event takes it out.
                ORIGINALS.put(oldPlayer.getUUID(), oldPlayer);
            }
        });
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerRespawnEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer newPlayer) {
                // Null when no clone event was seen for this player.
                ServerPlayer oldPlayer = ORIGINALS.remove(newPlayer.getUUID());
                // alive receives isEndConquered(): true for the return from the End.
                AFTER_RESPAWN.forEach(cb -> cb.afterRespawn(oldPlayer, newPlayer, event.isEndConquered()));
            }
        });
    }

    private ServerPlayerEvents() {}

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }
}
