// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod names.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only the items the mod names exist; Minecraft declares many more, including air.
 */
public final class Items {
    private static final Map<Identifier, Item> BY_ID = new HashMap<>();

    public static final Item ACACIA_LEAVES = of("acacia_leaves");
    public static final Item ACACIA_SAPLING = of("acacia_sapling");
    public static final Item ALLIUM = of("allium");
    public static final Item APPLE = of("apple");
    public static final Item ARROW = of("arrow");
    public static final Item AZALEA_LEAVES = of("azalea_leaves");
    public static final Item AZURE_BLUET = of("azure_bluet");
    public static final Item BEEF = of("beef");
    public static final Item BEETROOT = of("beetroot");
    public static final Item BEETROOT_SEEDS = of("beetroot_seeds");
    public static final Item BIRCH_LEAVES = of("birch_leaves");
    public static final Item BIRCH_SAPLING = of("birch_sapling");
    public static final Item BLACK_DYE = of("black_dye");
    public static final Item BLUE_DYE = of("blue_dye");
    public static final Item BLUE_ORCHID = of("blue_orchid");
    public static final Item BONE = of("bone");
    public static final Item BOW = of("bow", 1);
    public static final Item BREAD = of("bread");
    public static final Item BROWN_DYE = of("brown_dye");
    public static final Item BROWN_MUSHROOM = of("brown_mushroom");
    public static final Item BUCKET = of("bucket", 16);
    public static final Item CARROT = of("carrot");
    public static final Item CHERRY_LEAVES = of("cherry_leaves");
    public static final Item CHERRY_SAPLING = of("cherry_sapling");
    public static final Item CHICKEN = of("chicken");
    public static final Item COAL = of("coal");
    public static final Item COBBLESTONE = of("cobblestone");
    public static final Item COD = of("cod");
    public static final Item COOKED_BEEF = of("cooked_beef");
    public static final Item CORNFLOWER = of("cornflower");
    public static final Item CRAFTING_TABLE = of("crafting_table");
    public static final Item CYAN_DYE = of("cyan_dye");
    public static final Item DANDELION = of("dandelion");
    public static final Item DARK_OAK_LEAVES = of("dark_oak_leaves");
    public static final Item DARK_OAK_SAPLING = of("dark_oak_sapling");
    public static final Item DIAMOND = of("diamond");
    public static final Item DIAMOND_PICKAXE = of("diamond_pickaxe", 1);
    public static final Item DIAMOND_SWORD = of("diamond_sword", 1);
    public static final Item DIRT = of("dirt");
    public static final Item EMERALD = of("emerald");
    public static final Item ENDER_PEARL = of("ender_pearl", 16);
    public static final Item EXPERIENCE_BOTTLE = of("experience_bottle");
    public static final Item FEATHER = of("feather");
    public static final Item FLINT = of("flint");
    public static final Item FLOWERING_AZALEA_LEAVES = of("flowering_azalea_leaves");
    public static final Item FURNACE = of("furnace");
    public static final Item GOLDEN_APPLE = of("golden_apple");
    public static final Item GOLD_INGOT = of("gold_ingot");
    public static final Item GRAY_DYE = of("gray_dye");
    public static final Item GREEN_DYE = of("green_dye");
    public static final Item IRON_AXE = of("iron_axe", 1);
    public static final Item IRON_BOOTS = of("iron_boots", 1);
    public static final Item IRON_CHESTPLATE = of("iron_chestplate", 1);
    public static final Item IRON_HELMET = of("iron_helmet", 1);
    public static final Item IRON_INGOT = of("iron_ingot");
    public static final Item IRON_PICKAXE = of("iron_pickaxe", 1);
    public static final Item IRON_SWORD = of("iron_sword", 1);
    public static final Item JUNGLE_LEAVES = of("jungle_leaves");
    public static final Item JUNGLE_SAPLING = of("jungle_sapling");
    public static final Item LADDER = of("ladder");
    public static final Item LEATHER = of("leather");
    public static final Item LEATHER_CHESTPLATE = of("leather_chestplate", 1);
    public static final Item LEATHER_HELMET = of("leather_helmet", 1);
    public static final Item LIGHT_BLUE_DYE = of("light_blue_dye");
    public static final Item LIGHT_GRAY_DYE = of("light_gray_dye");
    public static final Item LILY_OF_THE_VALLEY = of("lily_of_the_valley");
    public static final Item LIME_DYE = of("lime_dye");
    public static final Item MAGENTA_DYE = of("magenta_dye");
    public static final Item MANGROVE_LEAVES = of("mangrove_leaves");
    public static final Item MANGROVE_PROPAGULE = of("mangrove_propagule");
    public static final Item MELON_SEEDS = of("melon_seeds");
    public static final Item MUTTON = of("mutton");
    public static final Item OAK_LEAVES = of("oak_leaves");
    public static final Item OAK_LOG = of("oak_log");
    public static final Item OAK_PLANKS = of("oak_planks");
    public static final Item OAK_SAPLING = of("oak_sapling");
    public static final Item ORANGE_DYE = of("orange_dye");
    public static final Item ORANGE_TULIP = of("orange_tulip");
    public static final Item OXEYE_DAISY = of("oxeye_daisy");
    public static final Item PINK_DYE = of("pink_dye");
    public static final Item PINK_TULIP = of("pink_tulip");
    public static final Item POPPY = of("poppy");
    public static final Item PORKCHOP = of("porkchop");
    public static final Item POTATO = of("potato");
    public static final Item PUMPKIN_SEEDS = of("pumpkin_seeds");
    public static final Item PURPLE_DYE = of("purple_dye");
    public static final Item RABBIT = of("rabbit");
    public static final Item RABBIT_HIDE = of("rabbit_hide");
    public static final Item RED_DYE = of("red_dye");
    public static final Item RED_MUSHROOM = of("red_mushroom");
    public static final Item RED_TULIP = of("red_tulip");
    public static final Item SALMON = of("salmon");
    public static final Item SHIELD = of("shield", 1);
    public static final Item SPRUCE_LEAVES = of("spruce_leaves");
    public static final Item SPRUCE_SAPLING = of("spruce_sapling");
    public static final Item STICK = of("stick");
    public static final Item STONE_AXE = of("stone_axe", 1);
    public static final Item STONE_PICKAXE = of("stone_pickaxe", 1);
    public static final Item STONE_SHOVEL = of("stone_shovel", 1);
    public static final Item STONE_SWORD = of("stone_sword", 1);
    public static final Item STRING = of("string");
    public static final Item TORCH = of("torch");
    public static final Item TOTEM_OF_UNDYING = of("totem_of_undying", 1);
    public static final Item WHEAT = of("wheat");
    public static final Item WHEAT_SEEDS = of("wheat_seeds");
    public static final Item WHITE_DYE = of("white_dye");
    public static final Item WHITE_TULIP = of("white_tulip");
    public static final Item WOODEN_PICKAXE = of("wooden_pickaxe", 1);
    public static final Item WRITTEN_BOOK = of("written_book", 16);
    public static final Item YELLOW_DYE = of("yellow_dye");

    /** The item with this id (a plain one is made for a block id that has none). */
    public static Item byId(Identifier id) { Item item = BY_ID.get(id); return item != null ? item : new Item(new Item.Properties().setId(new ResourceKey<>(Identifier.withDefaultNamespace("item"), id))); }
    /**
     * Every Item constructor calls this, so byId on an unknown id registers the item it makes, and
     * later calls return that item; Minecraft's item registry gives air for an unknown id instead.
     */
    static void register(Item item) { BY_ID.put(item.id(), item); }

    private static Item of(String name) { return of(name, 64); }
    /**
     * Only the id and stack size are set; Minecraft's items also carry durability, food, tool and
     * other components.
     */
    private static Item of(String name, int stack) { return new Item(new Item.Properties().setId(new ResourceKey<>(Identifier.withDefaultNamespace("item"), Identifier.withDefaultNamespace(name))).stacksTo(stack)); }
}
