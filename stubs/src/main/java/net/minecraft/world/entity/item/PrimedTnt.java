// Stand-in for Minecraft's net.minecraft.world.entity.item.PrimedTnt: lit TNT that falls and explodes when its fuse runs out.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }

    public void setFuse(int fuse) { this.fuse = fuse; }
    @Override protected double getDefaultGravity() { return 0.04; }

    @Override public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        // This lacks Minecraft's ground step, which slows the TNT and reverses its vertical motion
        // on landing.
        setDeltaMovement(getDeltaMovement().scale(0.98));
        if (--fuse > 0 || level().isClientSide()) return;
        discard();
        level().explode(this, getX(), getY() + 0.0625, getZ(), 4.0F, Level.ExplosionInteraction.TNT);
    }
}
