package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Ghost Loot system.
 * Scatters tagged ghost items near wandering players. Ghost items are removed
 * from player inventories every tick, so they can never be kept.
 */
public class GhostLoot {
    /**
     * Boolean key set on every scattered stack; removeGhostItems looks for it.
     */
    private static final String GHOST_TAG = "cosmichorror_ghost";

    private static final class_1792[] POOL = {
            class_1802.field_20412, class_1802.field_8831, class_1802.field_8118, class_1802.field_8583,
            class_1802.field_8810, class_1802.field_8229, class_1802.field_8176, class_1802.field_8279,
            class_1802.field_8179, class_1802.field_8861, class_1802.field_8713, class_1802.field_8620,
            class_1802.field_8600, class_1802.field_8145, class_1802.field_8276, class_1802.field_8606,
            class_1802.field_8745, class_1802.field_8153, class_1802.field_8107, class_1802.field_8121,
            class_1802.field_8465, class_1802.field_8732, class_1802.field_8550, class_1802.field_8647,
            class_1802.field_8387, class_1802.field_8062, class_1802.field_8776, class_1802.field_8528,
            class_1802.field_8403, class_1802.field_8371, class_1802.field_8267, class_1802.field_8577,
            class_1802.field_8660, class_1802.field_8255};

    /**
     * Pillar blocks, picked uniformly for each block placed.
     */
    private static final class_2248[] WORTHLESS = {
            class_2246.field_10566, class_2246.field_10253, class_2246.field_10445, class_2246.field_10255,
            class_2246.field_10474, class_2246.field_10508, class_2246.field_10115, class_2246.field_29031,
            class_2246.field_10515, class_2246.field_27165};

    /**
     * enchant is null for plain items, and level is applied only when enchant is set.
     */
    private record OpEntry(class_1792 item, class_1887 enchant, int level) {}

    private static final OpEntry[] OP_POOL = {
            new OpEntry(class_1802.field_8477, null, 0),
            new OpEntry(class_1802.field_8603, null, 0),
            new OpEntry(class_1802.field_22020, null, 0),
            new OpEntry(class_1802.field_22018, null, 0),
            new OpEntry(class_1802.field_8687, null, 0),
            new OpEntry(class_1802.field_8494, null, 0),
            new OpEntry(class_1802.field_8367, null, 0),
            new OpEntry(class_1802.field_8288, null, 0),
            new OpEntry(class_1802.field_8833, null, 0),
            new OpEntry(class_1802.field_8137, null, 0),
            new OpEntry(class_1802.field_8634, null, 0),
            new OpEntry(class_1802.field_8287, null, 0),
            new OpEntry(class_1802.field_8802, class_1893.field_9118, 5),
            new OpEntry(class_1802.field_22022, class_1893.field_9118, 5),
            new OpEntry(class_1802.field_8377, class_1893.field_9131, 5),
            new OpEntry(class_1802.field_22024, class_1893.field_9131, 5),
            new OpEntry(class_1802.field_8556, class_1893.field_9131, 5),
            new OpEntry(class_1802.field_8058, class_1893.field_9111, 4),
            new OpEntry(class_1802.field_22028, class_1893.field_9111, 4),
            new OpEntry(class_1802.field_8805, class_1893.field_9111, 4),
            new OpEntry(class_1802.field_8285, class_1893.field_9111, 4),
            new OpEntry(class_1802.field_8102, class_1893.field_9103, 5)};

    private static final Random RANDOM = new Random();
    /**
     * Last horizontal position per player, updated in place.
     */
    private static final Map<UUID, double[]> LAST_POS = new HashMap<>();
    /**
     * Horizontal distance travelled since the last roll.
     */
    private static final Map<UUID, Double> WANDERED = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.GhostLoot cfg = CosmicHorrorConfig.get().ghostLoot;
            for (class_3222 player : server.method_3760().method_14571()) {
                // Removal runs every tick for every player, regardless of autoScene or the gate.
                removeGhostItems(player);
                if (cfg.autoScene && EventGate.ready()) trackWander(player, cfg);
            }
        });
    }

    /** Advances the travel counter and, by chance, triggers a ghost loot scene. */
    private static void trackWander(class_3222 player, CosmicHorrorConfig.GhostLoot cfg) {
        UUID id = player.method_5667();
        double x = player.method_23317();
        double z = player.method_23321();
        double[] last = LAST_POS.get(id);
        // The first sighting only records a position; nothing is counted.
        if (last == null) {
            LAST_POS.put(id, new double[]{x, z});
            return;
        }
        double dx = x - last[0];
        double dz = z - last[1];
        last[0] = x;
        last[1] = z;
        double moved = Math.sqrt(dx * dx + dz * dz);
        // The stored position is already updated, so counting resumes from the new spot.
        if (moved > 20) return; // Jumps of more than 20 blocks in one tick are not counted.

        double acc = WANDERED.getOrDefault(id, 0.0) + moved;
        // Reaching the threshold always resets the counter, whether or not the chance succeeds.
        // wanderDistance is treated as at least 1.
        if (acc >= Math.max(1, cfg.wanderDistance)) {
            acc = 0.0;
            if (RANDOM.nextDouble() < cfg.sceneChance) {
                // Even split between a pillar scene and loot scattered ahead.
                if (RANDOM.nextBoolean()) {
                    triggerScene(player);
                } else {
                    scatterAhead(player);
                }
            }
        }
        WANDERED.put(id, acc);
    }

    /** Builds a pillar behind the player, plays sounds, then scatters ghost loot. */
    public static void triggerScene(class_3222 player) {
        CosmicHorrorConfig.GhostLoot cfg = CosmicHorrorConfig.get().ghostLoot;
        class_3218 world = (class_3218) player.method_37908();
        class_243 look = player.method_5720();
        // Horizontal direction opposite to where the player looks.
        double bx = -look.field_1352;
        double bz = -look.field_1350;
        double len = Math.sqrt(bx * bx + bz * bz);
        // Looking almost straight up or down leaves no horizontal direction, so a fixed -z
        // direction is used.
        if (len < 0.01) {
            bx = 0.0;
            bz = -1.0;
            len = 1.0;
        }
        bx /= len;
        bz /= len;

        // The pillar stands 6 to 10 blocks behind the player.
        double dist = 6 + RANDOM.nextInt(5);
        int px = (int) Math.floor(player.method_23317() + bx * dist);
        int pz = (int) Math.floor(player.method_23321() + bz * dist);
        int groundY = findGround(world, px, player.method_31478(), pz);

        // Height is at least 2 and maxH is never below minH, so nextInt's bound stays positive.
        int minH = Math.max(2, cfg.pillarMinHeight);
        int maxH = Math.max(minH, cfg.pillarMaxHeight);
        int height = minH + RANDOM.nextInt(maxH - minH + 1);
        for (int h = 1; h <= height; h++) {
            class_2338 pos = new class_2338(px, groundY + h, pz);
            // Only cells that pass this state check are filled. Others are skipped, so the pillar
            // can have gaps.
            if (world.method_8320(pos).method_45474()) {
                world.method_8501(pos, WORTHLESS[RANDOM.nextInt(WORTHLESS.length)].method_9564());
            }
        }

        double lx = px + 0.5;
        double ly = groundY + 1;
        double lz = pz + 0.5;
        // Three sounds play at 20, 26 and 32 ticks, and the loot appears with the last one.
        CosmicHorror.queueServerWork(20, () ->
                world.method_43128(null, lx, ly, lz, class_3417.field_14794,
                        class_3419.field_15248, 1.2f, 1.0f));
        CosmicHorror.queueServerWork(26, () ->
                world.method_43128(null, lx, ly, lz, class_3417.field_15115,
                        class_3419.field_15248, 1.0f, 1.0f));
        CosmicHorror.queueServerWork(32, () -> {
            world.method_43128(null, lx, ly, lz, class_3417.field_14904,
                    class_3419.field_15248, 1.0f, 1.0f);
            scatterAt(world, lx, ly, lz, cfg);
        });
    }

    /** Releases ghost loot in front of the player without building a pillar. */
    public static void scatterAhead(class_3222 player) {
        CosmicHorrorConfig.GhostLoot cfg = CosmicHorrorConfig.get().ghostLoot;
        class_3218 world = (class_3218) player.method_37908();
        class_243 look = player.method_5720();
        double fx = look.field_1352;
        double fz = look.field_1350;
        double len = Math.sqrt(fx * fx + fz * fz);
        // The fallback direction is +z when the player looks almost straight up or down.
        if (len < 0.01) {
            fx = 0.0;
            fz = 1.0;
            len = 1.0;
        }
        fx /= len;
        fz /= len;

        // At least 1 block ahead, and max is never below min.
        int min = Math.max(1, cfg.aheadMinBlocks);
        int max = Math.max(min, cfg.aheadMaxBlocks);
        double dist = min + RANDOM.nextInt(max - min + 1);
        int x = (int) Math.floor(player.method_23317() + fx * dist);
        int z = (int) Math.floor(player.method_23321() + fz * dist);
        // Loot drops at the surface height of the target column.
        int y = world.method_8624(class_2902.class_2903.field_13203, x, z);
        scatterAt(world, x + 0.5, y, z + 0.5, cfg);
    }

    /**
     * Scans from 4 above startY down to 7 below it, and falls back to startY - 1 when nothing
     * matches.
     */
    private static int findGround(class_3218 world, int x, int startY, int z) {
        for (int y = startY + 4; y > startY - 8; y--) {
            if (world.method_8320(new class_2338(x, y, z)).method_51366()) return y;
        }
        return startY - 1;
    }

    private static void scatterAt(class_3218 world, double cx, double cy, double cz,
            CosmicHorrorConfig.GhostLoot cfg) {
        // E.g. min 3 and max 6 give 3 to 6 items. If max is below min, exactly minItems are
        // dropped.
        int count = cfg.minItems + RANDOM.nextInt(Math.max(1, cfg.maxItems - cfg.minItems + 1));
        // Items spread over a square of side 2 * radius around the center, with radius at least 1.
        double radius = Math.max(1, cfg.lootRadius);
        for (int i = 0; i < count; i++) {
            class_1799 stack = RANDOM.nextDouble() < cfg.opChance ? makeOpStack() : makeCommonStack();
            // Every stack is tagged, so it is stripped from the inventory on the tick after
            // pickup.
            stack.method_7948().method_10556(GHOST_TAG, true);
            double x = cx + (RANDOM.nextDouble() * 2.0 - 1.0) * radius;
            double z = cz + (RANDOM.nextDouble() * 2.0 - 1.0) * radius;
            // Spawned half a block above cy.
            class_1542 entity = new class_1542(world, x, cy + 0.5, z, stack);
            entity.method_6988();
            world.method_8649(entity);
        }
    }

    private static class_1799 makeCommonStack() {
        class_1792 item = POOL[RANDOM.nextInt(POOL.length)];
        // Count is 1 to min(16, max stack size), e.g. 1 to 16 for a 64 stack and 1 for an
        // unstackable item.
        int max = Math.min(16, item.method_7882());
        return new class_1799(item, 1 + RANDOM.nextInt(Math.max(1, max)));
    }

    private static class_1799 makeOpStack() {
        OpEntry entry = OP_POOL[RANDOM.nextInt(OP_POOL.length)];
        int max = entry.item().method_7882();
        class_1799 stack = new class_1799(entry.item(),
                max == 1 ? 1 : 1 + RANDOM.nextInt(Math.min(3, max)));
        if (entry.enchant() != null) {
            stack.method_7978(entry.enchant(), entry.level());
        }
        return stack;
    }

    private static void removeGhostItems(class_3222 player) {
        class_1661 inv = player.method_31548();
        // Matching slots are cleared to the empty stack.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (isGhost(stack)) {
                inv.method_5447(i, class_1799.field_8037);
            }
        }
    }

    private static boolean isGhost(class_1799 stack) {
        return !stack.method_7960()
                && stack.method_7985()
                && stack.method_7969().method_10577(GHOST_TAG);
    }
}
