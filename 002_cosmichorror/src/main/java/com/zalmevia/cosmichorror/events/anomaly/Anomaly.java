package com.zalmevia.cosmichorror.events.anomaly;

import com.zalmevia.cosmichorror.compat.ServerPlayConnectionEvents;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.util.Awareness;
import com.zalmevia.cosmichorror.util.EventMemory;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The Anomaly: a fixed site in the overworld near spawn.
 *
 * <p>Players nearby get darkness; once fully aware they are pulled around and toward a sphere
 * at the site, and touching it sends them to the void dimension. The first time a player comes
 * within range, the ground around the site is carved into a crater.
 *
 * <p>The position is derived from the world seed and then stored in {@link EventMemory}.
 */
public final class Anomaly {

    /**
     * The void dimension is looked up by this key on each crossing; if the server has no such
     * level, the crossing does nothing.
     */
    private static final ResourceKey<Level> DESTINATION = ResourceKey.create(Registries.DIMENSION,
            Identifier.fromNamespaceAndPath("korkumodu", "void_dim"));

    /**
     * The site is searched for in a ring between these two horizontal distances from world spawn.
     */
    private static final double MIN_FROM_SPAWN = 60.0;
    private static final double MAX_FROM_SPAWN = 200.0;

    /** Horizontal distance at which the crater is carved. */
    private static final double CLEAR_TRIGGER = 150.0;

    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState GLASSED = Blocks.SMOOTH_BASALT.defaultBlockState();
    private static final BlockState GLASSED_ALT = Blocks.BASALT.defaultBlockState();
    private static final BlockState GLASSED_BAND = Blocks.POLISHED_BASALT.defaultBlockState();
    private static final BlockState CRACK = Blocks.OBSIDIAN.defaultBlockState();
    private static final BlockState SUBSTRATE = Blocks.DEEPSLATE.defaultBlockState();
    private static final BlockState CENTRE = Blocks.OBSIDIAN.defaultBlockState();

    private static final String KEY_X = "anomaly.x";
    private static final String KEY_Y = "anomaly.y";
    private static final String KEY_Z = "anomaly.z";
    private static final String KEY_CLEARED = "anomaly.cleared";

    private static final Set<UUID> CROSSING = new HashSet<>();

    private Anomaly() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(Anomaly::tick);
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> syncTo(handler.getPlayer(), server));
    }

    /** The site in the overworld, resolving it on first call for this world. */
    public static BlockPos site(MinecraftServer server) {
        EventMemory memory = EventMemory.get(server);
        // A stored Y of 0 counts as unresolved, so the search runs again for a site whose Y is 0.
        long stored = memory.timer(KEY_Y);
        if (stored != 0) return new BlockPos((int) memory.timer(KEY_X), (int) stored, (int) memory.timer(KEY_Z));

        ServerLevel world = server.overworld();
        BlockPos spawn = world.getLevelData().getRespawnData().pos();
        // Seeding from the world seed means the same world and spawn always yield the same site.
        Random random = new Random(world.getSeed() ^ 0x5EEDA110L);

        BlockPos best = null;
        // At most 48 tries; the first column whose generated surface is above sea level wins.
        // Example: angle 0 and dist 100 give x = spawn.x + 100, z = spawn.z.
        for (int attempt = 0; attempt < 48; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double dist = MIN_FROM_SPAWN + random.nextDouble() * (MAX_FROM_SPAWN - MIN_FROM_SPAWN);
            int x = spawn.getX() + Mth.floor(Math.cos(angle) * dist);
            int z = spawn.getZ() + Mth.floor(Math.sin(angle) * dist);
            int y = world.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
            if (y > world.getSeaLevel()) { best = new BlockPos(x, y, z); break; }
        }
        // No land above sea level found; place it anyway.
        if (best == null) best = new BlockPos(spawn.getX() + 120, world.getSeaLevel() + 8, spawn.getZ() + 60);

        // Once stored, later calls return these values and never search again, even if terrain
        // changes.
        memory.setTimer(KEY_X, best.getX());
        memory.setTimer(KEY_Y, best.getY());
        memory.setTimer(KEY_Z, best.getZ());
        return best;
    }

    private static void syncTo(ServerPlayer player, MinecraftServer server) {
        BlockPos pos = site(server);
        CosmicNetwork.anomalySite(player, pos);
    }

    private static void tick(MinecraftServer server) {
        // Runs every other tick, so the 40-tick darkness is refreshed long before it expires.
        if (server.getTickCount() % 2 != 0) return;
        BlockPos pos = site(server);
        Vec3 centre = new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Players in other dimensions, including the destination, are skipped and never
            // pulled.
            if (player.level().dimension() != Level.OVERWORLD) continue;
            double flat = flatDistance(player.position(), centre);
            // Called for every player in range; after the first carve it returns at the stored
            // flag.
            if (flat < CLEAR_TRIGGER) clearOnce(server);

            darken(player, flat);
            // The pull and the crossing only apply to fully aware players; darkness applies to
            // everyone.
            if (Awareness.get(player) < Awareness.max()) continue;
            if (flat < 21.0) distort(player, centre, flat);
            checkCrossing(player, centre);
        }
    }

    /** While airborne near the site, falls are slowed and the player drifts toward the centre. */
    private static void distort(ServerPlayer player, Vec3 centre, double flat) {
        // Quadratic falloff. Example: flat 10.5 gives 0.5, squared to 0.25; flat 21 gives 0.
        double strength = 1.0 - flat / 21.0;
        strength *= strength;

        if (player.onGround() || player.isFallFlying()) return;
        Vec3 v = player.getDeltaMovement();
        // The lift is a fraction of the current fall speed rather than cancelling it.
        double lift = v.y < 0 ? -v.y * 0.42 * strength : 0;
        Vec3 pull = centre.subtract(player.position()).normalize().scale(0.011 * strength);
        player.setDeltaMovement(v.x + pull.x, v.y + lift, v.z + pull.z);
        // Marks the velocity change so it is sent to the client.
        player.hurtMarked = true;
    }

    /** Pulls the player toward the sphere and, on touching it, sends them to the void dimension. */
    private static void checkCrossing(ServerPlayer player, Vec3 centre) {
        Vec3 sphere = sphereCentre(centre);
        double d = player.position().distanceTo(sphere);
        // Zones around the sphere: beyond 9.6 the crossing resets, from 5.4 to 9.6 the player is
        // pulled, at 5.4 or less the player crosses.
        double surface = 4.6f;

        // Out of reach: reset so the crossing can happen again later.
        if (d > surface + 5.0) { CROSSING.remove(player.getUUID()); return; }

        // The approach: a cubic pull that grows stronger closer to the surface.
        if (d > surface + 0.8) {
            // Example: d = 9.6 gives t = 0 and grip 0.055; d = 5.4 gives t = 0.84 and grip ≈ 0.42.
            double t = 1.0 - (d - surface) / 5.0;
            double grip = 0.055 + 0.62 * t * t * t;
            Vec3 dir = sphere.subtract(player.position()).normalize();
            Vec3 v = player.getDeltaMovement();
            // Vertical pull is scaled by 0.45 so the player is drawn in mostly sideways.
            player.setDeltaMovement(v.x + dir.x * grip, v.y + dir.y * grip * 0.45, v.z + dir.z * grip);
            player.hurtMarked = true;
            // Reset so the pull never builds up fall damage.
            player.fallDistance = 0;
            return;
        }
        // Only one teleport per approach; the UUID leaves the set only when the player is seen
        // beyond 9.6 in the overworld.
        if (!CROSSING.add(player.getUUID())) return;

        MinecraftServer server = player.level().getServer();
        ServerLevel target = server == null ? null : server.getLevel(DESTINATION);
        // The UUID stays in the set, so there is no retry until the player leaves range.
        if (target == null) return;

        // Keeps x and z, with Y taken from the target column. The empty set makes every coordinate
        // absolute.
        player.teleportTo(target, player.getX(), footing(target, player.getBlockX(), player.getBlockZ()), player.getZ(),
                java.util.Set.of(), player.getYRot(), player.getXRot(), false);
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0;
        CosmicNetwork.corruptVersion(player);
    }

    /** Darkness close to the site. */
    private static void darken(ServerPlayer player, double flat) {
        if (flat > 17.0) return;
        // 40 ticks at amplifier 0, with particles and icon hidden. It lingers about two seconds
        // after leaving the 17-block radius.
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 40, 0, false, false, false));
    }

    /** The highest solid block in the column with two blocks of air above it, or 120 if none. */
    public static double footing(ServerLevel world, int x, int z) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Scans from 226 down to 9. Anything that isn't air counts as solid, liquids included. The
        // value returned is the standing height, one above the block.
        for (int y = 226; y > 8; y--) {
            m.set(x, y, z);
            if (world.getBlockState(m).isAir()) continue;
            m.set(x, y + 1, z);
            boolean head = world.getBlockState(m).isAir();
            m.set(x, y + 2, z);
            if (head && world.getBlockState(m).isAir()) return y + 1;
        }
        return 120;
    }

    /** The sphere sits slightly below the anchor. */
    public static Vec3 sphereCentre(Vec3 centre) {
        return centre.add(0, -1.4f, 0);
    }

    /** One-shot: carves a crater around the site once all its chunks are loaded. */
    private static void clearOnce(MinecraftServer server) {
        EventMemory memory = EventMemory.get(server);
        if (memory.timer(KEY_CLEARED) != 0) return;
        BlockPos pos = site(server);
        ServerLevel world = server.overworld();

        // Never clear a site whose chunks are not loaded.
        int r = Mth.ceil(17.0);
        // The shift by 4 floors for negative coordinates too, so every chunk the crater touches is
        // checked.
        for (int cx = (pos.getX() - r) >> 4; cx <= (pos.getX() + r) >> 4; cx++)
            for (int cz = (pos.getZ() - r) >> 4; cz <= (pos.getZ() + r) >> 4; cz++)
                if (!world.hasChunk(cx, cz)) return;

        // The flag is set before carving, so the carve happens at most once until forceRebuild.
        memory.setTimer(KEY_CLEARED, 1);

        int rim = pos.getY();
        double depth = 7.0;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d > r) continue;
                int x = pos.getX() + dx;
                int z = pos.getZ() + dz;

                // Bowl profile: deepest at the centre, level with the rim at the edge.
                double t = d / r;
                // Example: d = 0 gives rim - 7; d = 8.5 (t = 0.5) gives rim - 6; d = 17 gives rim,
                // so the walls steepen toward the edge.
                int floorY = rim - (int) Math.round(depth * Math.sqrt(Math.max(0.0, 1.0 - t * t)));
                // Clears from the current surface, or from at least one above the rim, down to the
                // floor.
                int top = Math.max(world.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), rim + 1);
                for (int y = top; y > floorY; y--) {
                    m.set(x, y, z);
                    // Flag 2 sends the change to clients without neighbour updates.
                    if (!world.getBlockState(m).isAir()) world.setBlock(m, AIR, 2);
                }
                m.set(x, floorY, z);
                world.setBlock(m, skin(d, r, dx, dz), 2);
                // Two blocks under the floor become deepslate; air there is left as it is.
                for (int y = floorY - 1; y > floorY - 3; y--) {
                    m.set(x, y, z);
                    if (!world.getBlockState(m).isAir()) world.setBlock(m, SUBSTRATE, 2);
                }
            }
    }

    /** The crater surface: an obsidian heart, eight radial cracks and basalt rings. */
    private static BlockState skin(double d, int r, int dx, int dz) {
        if (d < 2.2) return CENTRE;
        double angle = Math.atan2(dz, dx);
        // |sin(4·angle)| is near 0 at every multiple of 45°, giving eight cracks.
        double spoke = Math.abs(Math.sin(angle * 4));
        if (spoke < 0.055 && d > 3.0) return CRACK;
        // Example: d = 4 gives floor(4.6) = 4, plain basalt; d = 4.4 gives 5 % 5 = 0, the polished
        // band.
        int band = (int) Math.floor(d * 1.15) % 5;
        if (band == 0) return GLASSED_BAND;
        if (band == 3) return GLASSED_ALT;
        return GLASSED;
    }

    private static double flatDistance(Vec3 a, Vec3 b) {
        double dx = a.x - b.x, dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Makes the crater be carved again the next time a player comes in range. */
    public static void forceRebuild(MinecraftServer server) {
        // Only the carve flag is cleared. The stored site stays, so the crater is re-carved at the
        // same place.
        EventMemory.get(server).setTimer(KEY_CLEARED, 0);
    }

    /** The site position, or {@link BlockPos#ZERO} without a server. */
    public static BlockPos locate(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        return server == null ? BlockPos.ZERO : site(server);
    }
}
