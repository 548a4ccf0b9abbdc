// Stand-in for Minecraft's net.minecraft.tags.BlockTags: the block tags the mod checks.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LEAVES = tag("leaves");
    public static final TagKey<Block> LOGS = tag("logs");
    public static final TagKey<Block> COAL_ORES = tag("coal_ores");
    public static final TagKey<Block> IRON_ORES = tag("iron_ores");
    public static final TagKey<Block> COPPER_ORES = tag("copper_ores");
    public static final TagKey<Block> GOLD_ORES = tag("gold_ores");
    public static final TagKey<Block> REDSTONE_ORES = tag("redstone_ores");
    public static final TagKey<Block> LAPIS_ORES = tag("lapis_ores");
    public static final TagKey<Block> DIAMOND_ORES = tag("diamond_ores");
    public static final TagKey<Block> EMERALD_ORES = tag("emerald_ores");

    private static TagKey<Block> tag(String id) { return new TagKey<>(Identifier.withDefaultNamespace("block"), Identifier.withDefaultNamespace(id)); }
}
