// Stand-in for Minecraft's net.minecraft.world.level.EntityGetter: entity lookups by box and nearest player.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);
    List<? extends Player> players();

    default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> !e.isSpectator()); }

    /** The nearest non-spectator player within distance (any distance when negative). */
    default Player getNearestPlayer(Entity from, double distance) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            double d = player.distanceToSqr(from);
            if (!player.isSpectator() && d < best) { best = d; nearest = player; }
        }
        return nearest;
    }
}
