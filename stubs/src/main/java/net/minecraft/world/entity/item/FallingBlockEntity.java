// Stand-in for Minecraft's net.minecraft.world.entity.item.FallingBlockEntity: a falling block that lands (placed, dropped or neither) and may hurt what it lands on.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.AIR.defaultBlockState();
    private boolean cancelDrop, hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax;
    public boolean dropItem = true;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }
    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        setPos(x, y, z);
    }

    public BlockState getBlockState() { return blockState; }
    public void disableDrop() { cancelDrop = true; }
    public void setHurtsEntities(float damagePerDistance, int max) { hurtEntities = true; fallDamagePerDistance = damagePerDistance; fallDamageMax = max; }
    @Override protected double getDefaultGravity() { return 0.04; }

    @Override public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        int blocks = Mth.ceil(fallDistance - 1.0);
        if (!hurtEntities || blocks < 0 || !(level() instanceof ServerLevel server)) return false;
        float damage = Math.min(Mth.floor(blocks * fallDamagePerDistance), fallDamageMax);
        for (LivingEntity e : server.getEntitiesOfClass(LivingEntity.class, getBoundingBox(), LivingEntity::isAlive)) e.hurtServer(server, damageSources().fallingBlock(this), damage);
        return false;
    }

    /** Once landed it becomes the block if the spot can take it, else drops as an item (unless drops are off). */
    @Override public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(0.98));
        // There is no lifetime limit here; Minecraft drops a block that has been falling too long.
        if (!onGround() || level().isClientSide()) return;
        discard();
        if (cancelDrop) return;
        BlockPos pos = blockPosition();
        // Placement here checks only that the spot can be replaced; Minecraft also requires the
        // block to survive there and honours the tile-drops game rule.
        if (level().getBlockState(pos).canBeReplaced()) level().setBlock(pos, blockState, 3);
        else if (dropItem) level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), new ItemStack(blockState.getBlock().asItem())));
    }
}
