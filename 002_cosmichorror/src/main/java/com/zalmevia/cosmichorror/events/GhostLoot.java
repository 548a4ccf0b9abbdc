package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * A fake-death event.
 *
 * <p>While the player wanders, a pillar of junk blocks may pop into existence behind them,
 * followed by a thud, a damage sound and a death sound, and a scatter of loot spills out
 * where it stands: mostly common items, with a small chance of powerful ones (a Power I bow,
 * diamonds, an occasional Totem). A quieter variant just scatters the loot ahead of the player.
 *
 * <p>Most of the loot is tagged, and a per-tick sweep erases tagged items from every player's
 * inventory. Some common items and some totems are left untagged and stay real. The player
 * never knows which is which.
 */
public class GhostLoot {

    private static final String GHOST_TAG = "cosmichorror_ghost";

    private static final Item[] POOL = {
        Items.COBBLESTONE, Items.DIRT, Items.OAK_PLANKS, Items.OAK_LOG, Items.TORCH,
        Items.BREAD, Items.COOKED_BEEF, Items.APPLE, Items.CARROT, Items.WHEAT,
        Items.COAL, Items.IRON_INGOT, Items.STICK, Items.FLINT, Items.STRING,
        Items.BONE, Items.LEATHER, Items.FEATHER, Items.ARROW, Items.LADDER,
        Items.CRAFTING_TABLE, Items.FURNACE, Items.BUCKET,
        Items.WOODEN_PICKAXE, Items.STONE_PICKAXE, Items.STONE_AXE, Items.STONE_SHOVEL,
        Items.STONE_SWORD, Items.IRON_PICKAXE, Items.IRON_SWORD,
        Items.LEATHER_HELMET, Items.LEATHER_CHESTPLATE, Items.IRON_BOOTS, Items.SHIELD
    };

    private static final Block[] WORTHLESS = {
        Blocks.DIRT, Blocks.COARSE_DIRT, Blocks.COBBLESTONE, Blocks.GRAVEL,
        Blocks.GRANITE, Blocks.DIORITE, Blocks.ANDESITE, Blocks.COBBLED_DEEPSLATE,
        Blocks.NETHERRACK, Blocks.TUFF
    };

    /** A rare drop: item + optional enchant. */
    private record OpEntry(Item item, ResourceKey<Enchantment> enchant, int level) {}

    /**
     * The pick is uniform over 13 entries, so a rare drop is a totem 2 times in 13.
     */
    private static final OpEntry[] OP_POOL = {
        new OpEntry(Items.DIAMOND, null, 0),
        new OpEntry(Items.EMERALD, null, 0),
        new OpEntry(Items.GOLD_INGOT, null, 0),
        new OpEntry(Items.ENDER_PEARL, null, 0),
        new OpEntry(Items.EXPERIENCE_BOTTLE, null, 0),
        new OpEntry(Items.GOLDEN_APPLE, null, 0),
        new OpEntry(Items.DIAMOND_SWORD, null, 0),
        new OpEntry(Items.DIAMOND_PICKAXE, null, 0),
        new OpEntry(Items.IRON_CHESTPLATE, null, 0),
        new OpEntry(Items.IRON_HELMET, null, 0),
        new OpEntry(Items.BOW, Enchantments.POWER, 1),
        new OpEntry(Items.TOTEM_OF_UNDYING, null, 0),
        // listed twice to double the Totem's weight
        new OpEntry(Items.TOTEM_OF_UNDYING, null, 0)
    };

    /** Commons that, ~45% of the time, are accidentally the *real* thing (kept forever). */
    private static final Set<Item> SOMETIMES_REAL = Set.of(
        Items.OAK_LOG, Items.OAK_PLANKS, Items.STICK, Items.TORCH,
        Items.DIRT, Items.COBBLESTONE, Items.FLINT, Items.STRING,
        Items.BONE, Items.FEATHER, Items.LADDER
    );
    private static final double REAL_JUNK_CHANCE  = 0.45;
    private static final double REAL_TOTEM_CHANCE = 0.35;

    private static final Random RANDOM = new Random();
    /**
     * Per-player state is keyed by UUID: the last x/z seen and the distance walked since the last
     * roll.
     */
    private static final Map<UUID, double[]> LAST_POS = new HashMap<>();
    private static final Map<UUID, Double> WANDERED = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.GhostLoot cfg = CosmicHorrorConfig.get().ghostLoot;
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // The sweep runs for every player on every tick, even when autoScene is off or the
                // gate is closed, so tagged loot still vanishes after scenes stop firing.
                removeGhostItems(p);
                if (cfg.autoScene && EventGate.ready()) trackWander(p, cfg);
            }
        });
    }

    private static void trackWander(ServerPlayer p, CosmicHorrorConfig.GhostLoot cfg) {
        UUID id = p.getUUID();
        double x = p.getX(), z = p.getZ();
        double[] last = LAST_POS.get(id);
        // The first sighting only records a baseline and counts no distance.
        if (last == null) { LAST_POS.put(id, new double[] { x, z }); return; }
        double dx = x - last[0], dz = z - last[1];
        // The baseline moves even on a jump, so after a teleport, walking is measured from the new
        // spot.
        last[0] = x; last[1] = z;
        double moved = Math.sqrt(dx * dx + dz * dz);
        // Large jumps (teleports, respawns) are not counted as walking.
        if (moved > 20.0) return;
        double acc = WANDERED.getOrDefault(id, 0.0) + moved;
        // The threshold is at least 1 block. The counter resets whether or not the chance roll
        // succeeds, so each threshold crossing gives one roll.
        if (acc >= Math.max(1, EventPace.distance(cfg.wanderDistance))) {
            acc = 0.0;
            if (RANDOM.nextDouble() < EventPace.chance(cfg.sceneChance)) {
                // One roll in four tries the pillar. The rest try the scatter. Each can still be
                // refused by its gate.
                if (RANDOM.nextInt(4) == 0) {
                    // The fake body — the dramatic one. Major.
                    if (EventGate.tryMajor(p, "ghostloot_pillar")) triggerScene(p);
                } else if (EventRotation.tryFire(p, "ghostloot_scatter")) {
                    // The quiet one — loot appears nearby with no build-up.
                    scatterAhead(p);
                }
            }
        }
        WANDERED.put(id, acc);
    }

    /** The "death": pillar appears, thud, hurt, death sound, loot scatters. */
    public static void triggerScene(ServerPlayer p) {
        CosmicHorrorConfig.GhostLoot cfg = CosmicHorrorConfig.get().ghostLoot;
        ServerLevel world = p.level();

        // Pick a spot behind the player, opposite to where they're looking.
        Vec3 look = p.getLookAngle();
        double fx = -look.x, fz = -look.z;
        double len = Math.sqrt(fx * fx + fz * fz);
        // When looking almost straight up or down, the horizontal direction is near zero, so a
        // fixed axis is used instead.
        if (len < 0.01) { fx = 0; fz = -1; len = 1; }
        fx /= len; fz /= len;
        double dist = 6 + RANDOM.nextInt(5);        // 6..10 blocks out
        int px = (int) Math.floor(p.getX() + fx * dist);
        int pz = (int) Math.floor(p.getZ() + fz * dist);

        // Find the ground under (px,pz) near the player's height.
        int groundY = findGround(world, px, p.getBlockY(), pz);

        // Spawn the pillar — pops into existence in one tick (no construction visible).
        int minH = Math.max(2, cfg.pillarMinHeight);
        int maxH = Math.max(minH, cfg.pillarMaxHeight);
        // The height is minH..maxH inclusive. For example, 2 and 5 give 2 + nextInt(4). minH is
        // never below 2.
        int height = minH + RANDOM.nextInt(maxH - minH + 1);
        // Starting at h = 1 leaves the ground block itself untouched.
        for (int h = 1; h <= height; h++) {
            BlockPos bp = new BlockPos(px, groundY + h, pz);
            // Only fill replaceable blocks above the found ground, never solid terrain.
            if (world.getBlockState(bp).canBeReplaced()) {
                world.setBlockAndUpdate(bp, WORTHLESS[RANDOM.nextInt(WORTHLESS.length)].defaultBlockState());
            }
        }

        // Sounds and loot center on the pillar's bottom block, one above the ground.
        final double sx = px + 0.5, sy = groundY + 1.0, sz = pz + 0.5;
        // The thud…
        CosmicHorror.queueServerWork(20, () ->
            world.playSound(null, sx, sy, sz, SoundEvents.PLAYER_BIG_FALL, SoundSource.PLAYERS, 1.2f, 1.0f));
        // …damage…
        CosmicHorror.queueServerWork(26, () ->
            world.playSound(null, sx, sy, sz, SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 1.0f, 1.0f));
        // …death…
        CosmicHorror.queueServerWork(32, () -> {
            // The loot appears with the death sound, the last of the three queued steps, which are
            // queued at 20, 26 and 32.
            world.playSound(null, sx, sy, sz, SoundEvents.PLAYER_DEATH, SoundSource.PLAYERS, 1.0f, 1.0f);
            // …and the loot spills out where the body "died".
            scatterAt(world, sx, sy, sz, cfg);
        });
    }

    /**
     * The quiet version: loot scatters a few blocks out in front of the player with no
     * thud, no damage, no death first. Still tagged, still erased by the sweep unless
     * they happen to be the real kind.
     */
    public static void scatterAhead(ServerPlayer p) {
        CosmicHorrorConfig.GhostLoot cfg = CosmicHorrorConfig.get().ghostLoot;
        ServerLevel world = p.level();
        Vec3 look = p.getLookAngle();
        double fx = look.x, fz = look.z;            // ahead, in the direction the player looks
        double len = Math.sqrt(fx * fx + fz * fz);
        if (len < 0.01) { fx = 0; fz = 1; len = 1; }
        fx /= len; fz /= len;
        int min = Math.max(1, cfg.aheadMinBlocks);
        int max = Math.max(min, cfg.aheadMaxBlocks);
        // The distance is min..max whole blocks, and min is at least 1.
        double dist = min + RANDOM.nextInt(max - min + 1);
        int px = (int) Math.floor(p.getX() + fx * dist);
        int pz = (int) Math.floor(p.getZ() + fz * dist);
        // The heightmap already gives the first free y above the surface, so no +1 is added here,
        // unlike triggerScene.
        int groundY = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, px, pz);
        scatterAt(world, px + 0.5, groundY, pz + 0.5, cfg);
    }

    /** Scan down from a little above startY to find the first solid block at (x,z). */
    private static int findGround(ServerLevel world, int x, int startY, int z) {
        // This scans 12 levels, from startY+4 down to startY-7. If nothing blocks motion there, it
        // falls back to one below the player.
        for (int y = startY + 4; y > startY - 8; y--) {
            BlockPos bp = new BlockPos(x, y, z);
            if (world.getBlockState(bp).blocksMotion()) return y;
        }
        return startY - 1;
    }

    /** Spill a scatter of loot around (cx,cy,cz). Most ghost; some accidentally real. */
    private static void scatterAt(ServerLevel world, double cx, double cy, double cz,
                                  CosmicHorrorConfig.GhostLoot cfg) {
        // This gives minItems..maxItems inclusive. For example, 3 and 6 give 3 + nextInt(4), which
        // is 3..6. If maxItems is below minItems, the bound clamps to 1 and count is exactly
        // minItems.
        int count = cfg.minItems + RANDOM.nextInt(Math.max(1, cfg.maxItems - cfg.minItems + 1));
        double radius = Math.max(1, cfg.lootRadius);
        // However the config is tuned, the rare-drop chance caps at 10%.
        double opChance = Math.min(cfg.opChance, 0.10);
        for (int i = 0; i < count; i++) {
            boolean isOp = RANDOM.nextDouble() < opChance;
            ItemStack stack = isOp ? makeOpStack(world) : makeCommonStack();

            // Decide if this particular stack is an accidental real one.
            boolean real;
            // Totems are checked first, so a totem from the rare pool still gets its 35% chance.
            // Every other rare item is always tagged.
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                real = RANDOM.nextDouble() < REAL_TOTEM_CHANCE;     // op stuff stays ephemeral mostly
            } else if (!isOp && SOMETIMES_REAL.contains(stack.getItem())) {
                real = RANDOM.nextDouble() < REAL_JUNK_CHANCE;      // mundane junk can stick
            } else {
                real = false;
            }
            if (!real) {
                CustomData.update(DataComponents.CUSTOM_DATA, stack,
                    tag -> tag.putBoolean(GHOST_TAG, true));
            }

            // Scatter anywhere within the radius of the scene.
            double ox = cx + (RANDOM.nextDouble() * 2 - 1) * radius;
            double oz = cz + (RANDOM.nextDouble() * 2 - 1) * radius;
            // Each item spawns half a block above the center height, somewhere in a square of side
            // 2 × radius.
            ItemEntity ie = new ItemEntity(world, ox, cy + 0.5, oz, stack);
            ie.setDefaultPickUpDelay();
            world.addFreshEntity(ie);
        }
    }

    private static ItemStack makeCommonStack() {
        Item item = POOL[RANDOM.nextInt(POOL.length)];
        // The size is 1..min(16, max stack). For example, torches (64) give 1..16, and a sword (1)
        // always gives 1.
        int cap = Math.min(16, item.getDefaultMaxStackSize());
        return new ItemStack(item, 1 + RANDOM.nextInt(Math.max(1, cap)));
    }

    private static ItemStack makeOpStack(ServerLevel world) {
        OpEntry e = OP_POOL[RANDOM.nextInt(OP_POOL.length)];
        int cap = e.item().getDefaultMaxStackSize();
        // Non-stackables are always single. Others get 1..min(3, cap), so diamonds give 1..3.
        ItemStack stack = new ItemStack(e.item(), cap == 1 ? 1 : 1 + RANDOM.nextInt(Math.min(3, cap)));
        if (e.enchant() != null) {
            // Both lookups throw if the enchantment is absent from the world's registry.
            var reg = world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            Holder<Enchantment> holder = reg.getOrThrow(e.enchant());
            stack.enchant(holder, e.level());
        }
        return stack;
    }

    /**
     * Erase ghost-tagged items from the player's whole inventory. That's the whole trick:
     * the things the player slurps up in panic simply stop existing. Runs every tick, so it
     * even catches an item the instant it's picked up.
     */
    private static void removeGhostItems(ServerPlayer p) {
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            // Only tagged stacks are cleared. Untagged "real" drops survive even if they share a
            // slot type with ghosts.
            if (isGhost(inv.getItem(i))) inv.setItem(i, ItemStack.EMPTY);
        }
    }

    private static boolean isGhost(ItemStack stack) {
        CustomData cd = stack.get(DataComponents.CUSTOM_DATA);
        // The empty check comes first, and a missing tag reads as false, so only stacks explicitly
        // marked by scatterAt count as ghosts.
        return !stack.isEmpty() && cd != null && cd.copyTag().getBooleanOr(GHOST_TAG, false);
    }
}
