// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: an entity kind, its size and factory.
package net.minecraft.world.entity;

import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Eye height comes out at 0.85 × 1.8 = 1.53 here, while Minecraft sets the player's eye height
     * to 1.62.
     */
    public static final EntityType<Player> PLAYER = vanilla("player", null, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = vanilla("falling_block", FallingBlockEntity::new, 0.98F, 0.98F);
    public static final EntityType<PrimedTnt> TNT = vanilla("tnt", PrimedTnt::new, 0.98F, 0.98F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = vanilla("lightning_bolt", LightningBolt::new, 0.0F, 0.0F);
    public static final EntityType<Wolf> WOLF = vanilla("wolf", Wolf::new, 0.6F, 0.85F);

    private final EntityFactory<T> factory;
    private final Identifier id;
    private final EntityDimensions dimensions;

    private EntityType(EntityFactory<T> factory, Identifier id, EntityDimensions dimensions) { this.factory = factory; this.id = id; this.dimensions = dimensions; }

    private static <T extends Entity> EntityType<T> vanilla(String name, EntityFactory<T> factory, float width, float height) {
        return new EntityType<>(factory, Identifier.withDefaultNamespace(name), EntityDimensions.scalable(width, height));
    }

    /**
     * The spawn reason is ignored, and the factory gets only the type and level.
     */
    public T create(ServerLevel level, EntitySpawnReason reason) { return factory.create(this, level); }

    /** Made at the block's bottom centre, then handed to the consumer. */
    public T create(ServerLevel level, Consumer<T> consumer, BlockPos pos, EntitySpawnReason reason, boolean offsetY, boolean offsetYMore) {
        T entity = create(level, reason);
        // offsetYMore is ignored and offsetY always lifts by one whole block, whereas Minecraft
        // works out the lift from the collision shapes at the position.
        entity.snapTo(pos.getX() + 0.5, pos.getY() + (offsetY ? 1 : 0), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (consumer != null) consumer.accept(entity);
        return entity;
    }

    public EntityDimensions getDimensions() { return dimensions; }
    @Override public String toString() { return id.toString(); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        /**
         * The mob category is ignored.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> sized(float width, float height) { dimensions = EntityDimensions.scalable(width, height); return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(factory, key.location(), dimensions); }
    }
}
