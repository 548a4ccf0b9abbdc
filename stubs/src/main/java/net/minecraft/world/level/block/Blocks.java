// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = of("air", p().air());
    public static final Block AMETHYST_BLOCK = of("amethyst_block", p());
    public static final Block ANDESITE = of("andesite", p());
    public static final Block BASALT = of("basalt", p());
    public static final Block BEDROCK = of("bedrock", p());
    public static final Block BLACKSTONE = of("blackstone", p());
    public static final Block BLACK_CONCRETE = of("black_concrete", p());
    /**
     * Candles give no light here, while Minecraft's lit candles do.
     */
    public static final Block CANDLE = of("candle", p());
    /**
     * Every deepslate variant gets the DEEPSLATE sound, where Minecraft gives the bricks, tiles,
     * polished and chiseled variants their own sound types.
     */
    public static final Block CHISELED_DEEPSLATE = of("chiseled_deepslate", p().sound(SoundType.DEEPSLATE));
    public static final Block CHISELED_POLISHED_BLACKSTONE = of("chiseled_polished_blackstone", p());
    public static final Block COARSE_DIRT = of("coarse_dirt", p());
    public static final Block COBBLED_DEEPSLATE = of("cobbled_deepslate", p().sound(SoundType.DEEPSLATE));
    public static final Block COBBLESTONE = of("cobblestone", p());
    public static final Block CRACKED_DEEPSLATE_BRICKS = of("cracked_deepslate_bricks", p().sound(SoundType.DEEPSLATE));
    public static final Block CRACKED_DEEPSLATE_TILES = of("cracked_deepslate_tiles", p().sound(SoundType.DEEPSLATE));
    public static final Block CRYING_OBSIDIAN = of("crying_obsidian", p().lightLevel(s -> 10));
    public static final Block DEEPSLATE = of("deepslate", p().sound(SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_BRICKS = of("deepslate_bricks", p().sound(SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_TILES = of("deepslate_tiles", p().sound(SoundType.DEEPSLATE));
    public static final Block DIORITE = of("diorite", p());
    public static final Block DIRT = of("dirt", p());
    public static final Block GRANITE = of("granite", p());
    public static final Block GRASS_BLOCK = of("grass_block", p());
    public static final Block GRAVEL = of("gravel", p());
    public static final Block IRON_ORE = of("iron_ore", p());
    public static final Block LIGHT = new LightBlock(p().setId(key("light")).noCollision().replaceable());
    public static final Block MAGMA_BLOCK = of("magma_block", p().lightLevel(s -> 3));
    public static final Block NETHERRACK = of("netherrack", p());
    public static final Block OAK_DOOR = new DoorBlock(p().setId(key("oak_door")));
    public static final Block OAK_FENCE_GATE = new FenceGateBlock(p().setId(key("oak_fence_gate")));
    /**
     * Leaves, logs, slabs, saplings, candles and torches are plain Block here, without the state
     * properties and behaviour of Minecraft's subclasses for them.
     */
    public static final Block OAK_LEAVES = of("oak_leaves", p());
    public static final Block OAK_LOG = of("oak_log", p());
    public static final Block OAK_SAPLING = of("oak_sapling", p().noCollision());
    public static final Block OAK_SIGN = new StandingSignBlock(p().setId(key("oak_sign")).noCollision());
    public static final Block OAK_SLAB = of("oak_slab", p());
    public static final Block OAK_STAIRS = new StairBlock(p().setId(key("oak_stairs")));
    public static final Block OBSIDIAN = of("obsidian", p());
    public static final Block PEARLESCENT_FROGLIGHT = of("pearlescent_froglight", p().lightLevel(s -> 15));
    public static final Block PODZOL = of("podzol", p());
    public static final Block POLISHED_BASALT = of("polished_basalt", p());
    public static final Block POLISHED_DEEPSLATE = of("polished_deepslate", p().sound(SoundType.DEEPSLATE));
    public static final Block SCULK = of("sculk", p());
    public static final Block SCULK_CATALYST = of("sculk_catalyst", p().lightLevel(s -> 6));
    public static final Block SCULK_VEIN = of("sculk_vein", p().noCollision().replaceable());
    public static final Block SEA_LANTERN = of("sea_lantern", p().lightLevel(s -> 15));
    public static final Block SMOOTH_BASALT = of("smooth_basalt", p());
    public static final Block STONE = of("stone", p());
    public static final Block TORCH = of("torch", p().noCollision().lightLevel(s -> 14));
    public static final Block TUFF = of("tuff", p());
    public static final Block WALL_TORCH = of("wall_torch", p().noCollision().lightLevel(s -> 14));

    private static BlockBehaviour.Properties p() { return BlockBehaviour.Properties.of(); }
    private static ResourceKey<Block> key(String name) { return new ResourceKey<>(Identifier.withDefaultNamespace("block"), Identifier.withDefaultNamespace(name)); }
    private static Block of(String name, BlockBehaviour.Properties properties) { return new Block(properties.setId(key(name))); }
}
