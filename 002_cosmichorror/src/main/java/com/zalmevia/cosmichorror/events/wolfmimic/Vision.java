/*
 * Decides whether a player can see an entity. It rejects a target in another level or more than 48
 * blocks away, then checks the angle to the target's mid-height, then ray-casts through block
 * colliders.
 */
package com.zalmevia.cosmichorror.events.wolfmimic;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class Vision {

    private static final double VIEW_DOT = 0.42;

    private static final double MAX_RANGE_SQ = 48.0 * 48.0;

    private Vision() {}

    public static boolean canSee(Player player, Entity target, boolean strict) {
        if (player == null || target == null || player.level() != target.level()) return false;
        if (player.distanceToSqr(target) > MAX_RANGE_SQ) return false;

        Vec3 eye = player.getEyePosition();
        Vec3 to = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0).subtract(eye);
        double dist = to.length();
        // A target almost at the eye point counts as seen, and this also avoids dividing by a
        // near-zero length below.
        if (dist < 1.0E-4) return true;

        // The direction is normalised first, so the dot product is the cosine of the off-axis
        // angle; 0.42 passes targets within about 65 degrees of the look line.
        double dot = player.getViewVector(1.0F).dot(to.scale(1.0 / dist));
        if (dot < (strict ? 0.30 : VIEW_DOT)) return false;

        // Fluids are ignored, so water never blocks sight, and any block collider hit along the
        // segment fails the check.
        HitResult hit = player.level().clip(new ClipContext(
                eye, eye.add(to), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.MISS;
    }
}
