// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour: block properties and the state queries built on them.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final ResourceKey<Block> id;

    protected BlockBehaviour(Properties properties) { this.properties = properties; this.id = properties.id; }

    public static class Properties {
        ResourceKey<Block> id;
        boolean hasCollision = true, isAir, replaceable;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        public static Properties of() { return new Properties(); }
        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties noCollision() { hasCollision = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; return noCollision().replaceable(); }
        public Properties sound(SoundType soundType) { this.soundType = soundType; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> emission) { lightEmission = emission; return this; }
    }

    public abstract static class BlockStateBase {
        private final Block owner;

        protected BlockStateBase(Block owner) { this.owner = owner; }
        protected abstract BlockState asState();

        public Block getBlock() { return owner; }
        public boolean is(Block block) { return owner == block; }
        /** Tag membership by name, as the vanilla tags go: "logs" holds the *_log blocks, "leaves" the *_leaves, "<ore>_ores" the <ore>_ore ones. */
        public boolean is(TagKey<Block> tag) {
            // Minecraft checks the loaded tag's contents instead; here a path such as iron_ores,
            // minus its last letter, becomes the test name.endsWith("iron_ore").
            String path = tag.location().getPath(), name = owner.id.location().getPath();
            return switch (path) {
                case "logs" -> name.endsWith("_log");
                case "leaves" -> name.endsWith("_leaves");
                default -> path.endsWith("_ores") && name.endsWith(path.substring(0, path.length() - 1));
            };
        }
        public boolean isAir() { return owner.properties.isAir; }
        public boolean blocksMotion() { return owner.properties.hasCollision; }
        public boolean canBeReplaced() { return owner.properties.replaceable; }
        /** Blocks without collision (torches, signs) need a solid block below. */
        public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.properties.hasCollision || level.getBlockState(pos.below()).blocksMotion(); }
        /**
         * Only a full cube or nothing here, unlike Minecraft, where each block gives its own
         * shape.
         */
        public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return owner.properties.hasCollision ? Shapes.block() : Shapes.empty(); }
        public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return owner.properties.hasCollision; }
        public SoundType getSoundType() { return owner.properties.soundType; }
        public int getLightEmission() { return owner.properties.lightEmission.applyAsInt(asState()); }
        /**
         * Always empty here; in Minecraft a fluid or waterlogged block returns its fluid.
         */
        public FluidState getFluidState() { return FluidState.EMPTY; }
    }
}
