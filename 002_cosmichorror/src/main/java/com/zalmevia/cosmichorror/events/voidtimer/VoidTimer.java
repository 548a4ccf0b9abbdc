package com.zalmevia.cosmichorror.events.voidtimer;

import com.zalmevia.cosmichorror.compat.ServerPlayConnectionEvents;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.events.shrine.ShrineRitual;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.util.PersistentDataHolder;
import com.zalmevia.cosmichorror.worldgen.VoidForestChunkGenerator;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/*
 * Watches players in the void dimension and starts the shrine ritual once they reach a shrine.
 */
public final class VoidTimer {

    /*
     * Key of the void dimension.
     */
    public static final ResourceKey<Level> VOID =
            ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("korkumodu", "void_dim"));

    /** Persistent flag: the player has already found the shrine. */
    private static final String KEY_FOUND = "void_shrine_found";

    /** Distance from the shrine, in blocks, that counts as arriving. */
    private static final int ARRIVAL_RADIUS = 16;

    /** How often, in ticks, the players are checked: 4 times per second. */
    private static final int INTERVAL = 5;

    /*
     * Players already told about the burned shrine during their current stay in the void.
     * Kept in memory only; an entry is dropped when the player leaves the dimension or joins again.
     */
    private static final Set<UUID> TOLD_BURNED = new HashSet<>();

    private VoidTimer() {
    }

    public static void register() {
        // A player who rejoins is sent the burned-shrine state again on the next check.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> TOLD_BURNED.remove(handler.getPlayer().getUUID()));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Checks run on every 5th server tick only.
            if (server.getTickCount() % INTERVAL != 0) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                tick(player);
            }
        });
    }

    private static void tick(ServerPlayer player) {
        if (player.level().dimension() != VOID) {
            // Leaving the void forgets the notice, so the next visit sends it again.
            TOLD_BURNED.remove(player.getUUID());
            return;
        }

        CompoundTag data = ((PersistentDataHolder) player).cosmichorror$getPersistentData();

        if (data.getBooleanOr(KEY_FOUND, false)) {
            // The shrine is already found: send the burned-shrine state once per stay in the void.
            if (TOLD_BURNED.add(player.getUUID())) {
                // Set.add returns false for a player already in the set, so this goes out once per
                // stay.
                CosmicNetwork.shrineRitual(player, true, player.getYRot());
            }
            return;
        }

        if (atShrine(player)) {
            // The flag is set before the ritual starts, so staying inside the radius cannot start
            // it a second time.
            data.putBoolean(KEY_FOUND, true);
            // Marked as told so the next check does not also send the burned state on top of the
            // starting ritual.
            TOLD_BURNED.add(player.getUUID());
            ShrineRitual.begin(player);
        }
    }

    private static boolean atShrine(ServerPlayer player) {
        /*
         * Расстояние считаем до XZ самого ближайшего святилища.
         */
        long[] site = VoidForestChunkGenerator.nearestShrine(
                (int) Math.floor(player.getX()), (int) Math.floor(player.getZ()));
        double dx = site[0] - player.getX();
        double dz = site[1] - player.getZ();
        // Squared distance on X and Z only, height ignored: within 16 blocks means at most 256.
        return dx * dx + dz * dz <= ARRIVAL_RADIUS * ARRIVAL_RADIUS;
    }

    /** Whether the player has already found the shrine. */
    public static boolean found(ServerPlayer player) {
        return ((PersistentDataHolder) player).cosmichorror$getPersistentData().getBooleanOr(KEY_FOUND, false);
    }

    /**
     * Forgets the find, so the next arrival at a shrine starts the ritual again.
     */
    public static void clear(ServerPlayer player) {
        ((PersistentDataHolder) player).cosmichorror$getPersistentData().remove(KEY_FOUND);
        TOLD_BURNED.remove(player.getUUID());
    }
}
