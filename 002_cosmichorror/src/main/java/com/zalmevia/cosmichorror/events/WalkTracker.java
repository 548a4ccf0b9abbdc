package com.zalmevia.cosmichorror.events;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** How far each player has walked since the last reset, in blocks; teleports and respawns are not walking. */
final class WalkTracker {
    private final Map<UUID, double[]> lastPos = new HashMap<>();
    private final Map<UUID, Double> walked = new HashMap<>();

    /** Adds this tick's walk to the player's total and returns the total, in blocks. */
    double walked(ServerPlayer player) {
        UUID id = player.getUUID();
        double[] last = lastPos.get(id);
        if (last == null) {
            // The first sighting only records a position, so the first call returns 0.
            lastPos.put(id, new double[] { player.getX(), player.getZ() });
            return 0.0;
        }
        double dx = player.getX() - last[0], dz = player.getZ() - last[1];
        last[0] = player.getX();
        last[1] = player.getZ();
        // Only horizontal distance counts, so climbing and falling add nothing.
        double moved = Math.sqrt(dx * dx + dz * dz);
        // More than 20 blocks between calls counts as a jump and adds nothing, but the position
        // still updates.
        double total = walked.getOrDefault(id, 0.0) + (moved > 20.0 ? 0.0 : moved);
        walked.put(id, total);
        return total;
    }

    void reset(ServerPlayer player) {
        // The last position is kept, so the next call measures from it.
        walked.put(player.getUUID(), 0.0);
    }
}
