/*
 * Moves a player into the korkumodu:void_dim dimension when they start sleeping or when teleport()
 * is called directly, then calls CosmicNetwork.corruptVersion for that player.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.EntitySleepEvents;
import com.zalmevia.cosmichorror.events.anomaly.Anomaly;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class VoidBiomeTeleport {

    public static final ResourceKey<Level> VOID_DIM = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("korkumodu", "void_dim"));

    public static void register() {
        EntitySleepEvents.START_SLEEPING.register((entity, sleepingPos) -> {
            if (entity instanceof ServerPlayer player) {
                if (!player.level().isClientSide()) {
                    teleport(player);
                }
            }
        });
    }

    public static void teleport(ServerPlayer player) {
        // A player already in the target dimension gets no teleport and no network call.
        if (player.level().dimension() == VOID_DIM) return;

        ServerLevel target = player.level().getServer().getLevel(VOID_DIM);
        // If the server has no such level, getLevel returns null and nothing happens.
        if (target != null) {
            // X, Z and both rotations are kept, and the height comes from Anomaly.footing for that
            // column.
            player.teleportTo(target, player.getX(), Anomaly.footing(target, player.getBlockX(), player.getBlockZ()), player.getZ(), Set.of(), player.getYRot(), player.getXRot(), false);
            CosmicNetwork.corruptVersion(player);
        }
    }
}
