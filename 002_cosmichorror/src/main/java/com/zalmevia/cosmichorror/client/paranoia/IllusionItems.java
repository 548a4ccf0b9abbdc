/*
 * Maps items to fixed groups of related items and picks a random different member of an item's
 * group. A static block indexes every group by each of its items, so both lookups start with a
 * single map read; hasAlternative screens items cheaply and pickAlternative then draws a
 * substitute by repeated random draws.
 */
package com.zalmevia.cosmichorror.client.paranoia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Groups of similar-but-not-identical items used by
 * {@link IllusionManager}. Items are only eligible if their group contains
 * at least 2 entries.
 */
public final class IllusionItems {

    private static final List<List<Item>> GROUPS = List.of(
        List.of(Items.CARROT, Items.POTATO, Items.BEETROOT),
        List.of(Items.BEEF, Items.PORKCHOP, Items.MUTTON, Items.CHICKEN,
            Items.RABBIT),
        List.of(Items.COD, Items.SALMON),
        List.of(Items.BROWN_MUSHROOM, Items.RED_MUSHROOM),
        List.of(
            Items.POPPY, Items.DANDELION, Items.BLUE_ORCHID, Items.ALLIUM,
            Items.AZURE_BLUET, Items.RED_TULIP, Items.ORANGE_TULIP, Items.WHITE_TULIP,
            Items.PINK_TULIP, Items.OXEYE_DAISY, Items.CORNFLOWER, Items.LILY_OF_THE_VALLEY
        ),
        List.of(Items.WHEAT_SEEDS, Items.BEETROOT_SEEDS, Items.MELON_SEEDS, Items.PUMPKIN_SEEDS),
        List.of(
            Items.OAK_SAPLING, Items.SPRUCE_SAPLING, Items.BIRCH_SAPLING, Items.JUNGLE_SAPLING,
            Items.ACACIA_SAPLING, Items.DARK_OAK_SAPLING, Items.CHERRY_SAPLING, Items.MANGROVE_PROPAGULE
        ),
        List.of(
            Items.OAK_LEAVES, Items.SPRUCE_LEAVES, Items.BIRCH_LEAVES, Items.JUNGLE_LEAVES,
            Items.ACACIA_LEAVES, Items.DARK_OAK_LEAVES, Items.CHERRY_LEAVES, Items.MANGROVE_LEAVES,
            Items.AZALEA_LEAVES, Items.FLOWERING_AZALEA_LEAVES
        ),
        List.of(
            Items.WHITE_DYE, Items.ORANGE_DYE, Items.MAGENTA_DYE, Items.LIGHT_BLUE_DYE,
            Items.YELLOW_DYE, Items.LIME_DYE, Items.PINK_DYE, Items.GRAY_DYE,
            Items.LIGHT_GRAY_DYE, Items.CYAN_DYE, Items.PURPLE_DYE, Items.BLUE_DYE,
            Items.BROWN_DYE, Items.GREEN_DYE, Items.RED_DYE, Items.BLACK_DYE
        ),
        List.of(Items.BONE, Items.STRING, Items.FEATHER, Items.LEATHER,
            Items.RABBIT_HIDE)
    );

    private static final Map<Item, List<Item>> GROUP_OF = new HashMap<>();

    static {
        for (List<Item> group : GROUPS) {
            for (Item item : group) {
                // An item listed in more than one group maps to the last such group, since later
                // puts overwrite earlier ones.
                GROUP_OF.put(item, group);
            }
        }
    }

    private IllusionItems() {}

    /** @return true only if this item is in a group with at least 2 entries. */
    public static boolean hasAlternative(Item item) {
        List<Item> group = GROUP_OF.get(item);
        // Items in no group return false; every current group has at least two entries, so the
        // size check only matters if a one-item group is added.
        return group != null && group.size() > 1;
    }

    /**
     * Picks a random alternative item from the same group that differs
     * from the input, trying up to 8 times. Returns null if none was found.
     */
    public static Item pickAlternative(Item item, Random random) {
        List<Item> group = GROUP_OF.get(item);
        if (group == null || group.size() < 2) {
            return null;
        }
        Item pick = item;
        int attempts = 0;
        // Each draw differs from the input with chance (size-1)/size, so for the two-item fish
        // group all eight draws repeat the input with probability 1/256, and null is returned.
        while (pick == item && attempts < 8) {
            pick = group.get(random.nextInt(group.size()));
            attempts++;
        }
        // Callers must handle null even for grouped items, because the attempt cap can run out.
        return pick == item ? null : pick;
    }
}
