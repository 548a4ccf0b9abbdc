// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a block kind, its default state and placement hook.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private BlockState defaultState = new BlockState(this, Map.of());

    public Block(Properties properties) { super(properties); }
    protected final void registerDefaultState(BlockState state) { defaultState = state; }
    public final BlockState defaultBlockState() { return defaultState; }
    /** Called after a living entity placed this block (the host calls it for a player's placement). */
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}
    public Item asItem() { return Items.byId(id.location()); }
    /**
     * Gives the bare id here, where Minecraft's toString gives Block{id}.
     */
    @Override public String toString() { return id.location().toString(); }
}
