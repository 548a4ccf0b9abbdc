package com.zalmevia.cosmichorror.events.wolfmimic;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ручное движение волка-мимика: шаги с привязкой к земле, без навигации.
 */
public final class MimicMotion {

    private MimicMotion() {
    }

    static final double WALK_STEP = 0.055;
    /** Шаг догоняния на средней дистанции. */
    private static final double CATCHUP_NEAR = 0.14;
    /** Шаг догоняния на большой дистанции. */
    private static final double CATCHUP_MID = 0.26;
    /** Шаг догоняния на очень большой дистанции. */
    private static final double CATCHUP_FAR = 0.42;

    /**
     * How much a single step may rise or drop; anything steeper is not taken, and the wolf tries the
     * sideways headings of {@link #SLIDE} instead.
     */
    private static final double MAX_CLIMB = 1.05;

    /**
     * Heading offsets tried in order: straight first, then alternately to either side, wider each time,
     * so the wolf slides along walls.
     */
    private static final double[] SLIDE = {0, 0.7, -0.7, 1.31, -1.31, 2.09, -2.09};

    /**
     * Размер шага по квадрату расстояния до владельца: чем дальше, тем быстрее.
     */
    public static double speedFor(double distanceSq) {
        // Over 24 blocks 0.42, over 12 blocks 0.26, over 6 blocks 0.14, otherwise the walking step
        // of 0.055 blocks per tick.
        if (distanceSq > 24 * 24) return CATCHUP_FAR;
        if (distanceSq > 12 * 12) return CATCHUP_MID;
        if (distanceSq > 6 * 6) return CATCHUP_NEAR;
        return WALK_STEP;
    }

    /**
     * A step of up to {@code speed} blocks toward {@code target}. If the straight step is blocked, the headings of
     * {@link #SLIDE} are tried. Returns {@code true} if the wolf moved.
     */
    public static boolean step(Wolf wolf, Vec3 target, double speed) {
        Vec3 pos = wolf.position();
        double dx = target.x - pos.x;
        double dz = target.z - pos.z;
        double flat = Math.sqrt(dx * dx + dz * dz);

        // Within 0.12 blocks counts as arrived, so the wolf does not jitter around the target.
        if (flat < 0.12) {
            idle(wolf);
            return false; // дошли
        }

        // Never steps past the target.
        double stepSize = Math.min(speed, flat);
        // The bearing is in radians, as are the SLIDE offsets (0.7 ≈ 40°, 2.09 ≈ 120°).
        double bearing = Mth.atan2(dz, dx);
        for (double turn : SLIDE) {
            double angle = bearing + turn;
            if (tryStep(wolf, pos, Math.cos(angle) * stepSize, Math.sin(angle) * stepSize)) {
                return true;
            }
        }
        idle(wolf);
        return false;
    }

    private static boolean tryStep(Wolf wolf, Vec3 pos, double offX, double offZ) {
        double nx = pos.x + offX;
        double nz = pos.z + offZ;
        Level world = wolf.level();

        double ny = groundY(world, nx, pos.y, nz);
        // 1.05 lets a step climb or drop one full block but not two.
        if (Math.abs(ny - pos.y) > MAX_CLIMB) {
            return false; // too steep for one step
        }
        if (!hasRoom(wolf, nx, ny, nz)) {
            return false;
        }

        // The position is set directly and velocity cleared, so the step is the only movement.
        wolf.setPos(nx, ny, nz);
        wolf.setDeltaMovement(Vec3.ZERO);
        wolf.fallDistance = 0; // snapping to the ground is not a fall
        // Animation speed is the step length times 8: a 0.055 step gives 0.44.
        wolf.walkAnimation.update((float) Math.hypot(offX, offZ) * 8.0F, 1.0F, 1.0F);
        return true;
    }

    /** Stands still and lets the walk animation wind down. */
    public static void idle(Wolf wolf) {
        wolf.setDeltaMovement(Vec3.ZERO);
        wolf.walkAnimation.update(0.0F, 1.0F, 1.0F);
    }

    /** Turns the body and head toward {@code target} by the fraction {@code rate} of the remaining angle. */
    public static void face(Wolf wolf, Vec3 target, float rate) {
        double dx = target.x - wolf.getX();
        double dz = target.z - wolf.getZ();
        // Minecraft's yaw 0 looks along +Z, hence the -90° shift from atan2.
        float want = (float) Math.toDegrees(Mth.atan2(dz, dx)) - 90.0F;
        // wrapDegrees takes the shorter way round; rate 0.25 turns a quarter of the remaining
        // angle per call.
        float yaw = wolf.getYRot() + Mth.wrapDegrees(want - wolf.getYRot()) * rate;
        wolf.setYRot(yaw);
        wolf.setYBodyRot(yaw);
        wolf.setYHeadRot(yaw);
    }

    /** Teleports the wolf behind the player, trying 16 down to 7 blocks away. */
    public static void repositionBehind(Wolf wolf, ServerPlayer owner) {
        Vec3 look = owner.getViewVector(1.0F);
        double flat = Math.sqrt(look.x * look.x + look.z * look.z);
        // Looking straight up or down leaves almost no horizontal direction, so +Z is used
        // instead.
        if (flat < 1.0e-4) {
            flat = 1;
            look = new Vec3(0, 0, 1);
        }
        double backX = -look.x / flat;
        double backZ = -look.z / flat;

        Vec3 from = owner.position();
        Level world = owner.level();
        // The spot behind may be blocked: try closer ranges until one has room.
        for (double range = 16; range >= 7; range -= 3) {
            double nx = from.x + backX * range;
            double nz = from.z + backZ * range;
            double ny = groundY(world, nx, from.y, nz);
            if (hasRoom(wolf, nx, ny, nz)) {
                // The wolf takes the player's yaw and faces the same way.
                wolf.snapTo(nx, ny, nz, owner.getYRot(), 0.0F);
                wolf.setDeltaMovement(Vec3.ZERO);
                wolf.fallDistance = 0;
                return;
            }
        }
    }

    /**
     * Whether the wolf's box for its current pose fits at the given spot, shrunk slightly so that
     * resting on the floor does not count as a collision.
     */
    private static boolean hasRoom(Wolf wolf, double x, double y, double z) {
        AABB box = wolf.getDimensions(wolf.getPose()).makeBoundingBox(x, y, z).deflate(1.0e-4);
        return wolf.level().noCollision(wolf, box);
    }

    /**
     * Top of the first solid block with free space above, scanning from one block above {@code y} down to
     * three below; {@code y} itself if there is none.
     */
    private static double groundY(Level world, double x, double y, double z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.floor(x), 0, Mth.floor(z));
        // Five levels are checked from floor(y) + 1 down to floor(y) - 3, top first, so the
        // highest ground wins.
        for (int scanY = Mth.floor(y) + 1; scanY >= Mth.floor(y) - 3; scanY--) {
            pos.setY(scanY);
            // Ground here means a block that conducts redstone with an empty collision shape above
            // it.
            if (world.getBlockState(pos).isRedstoneConductor(world, pos)
                    && world.getBlockState(pos.above()).getCollisionShape(world, pos.above()).isEmpty()) {
                return scanY + 1.0;
            }
        }
        return y; // no ground nearby — the height stays as it is
    }
}
