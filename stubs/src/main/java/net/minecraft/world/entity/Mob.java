// Stand-in for Minecraft's net.minecraft.world.entity.Mob: AI flag, look control, persistence and spawn rules.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Mob extends LivingEntity {
    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation = new PathNavigation();
    private boolean noAi;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() { return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0); }

    protected void registerGoals() {}
    public LookControl getLookControl() { return lookControl; }
    public PathNavigation getNavigation() { return navigation; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    @Override protected void addAdditionalSaveData(ValueOutput output) { super.addAdditionalSaveData(output); output.putBoolean("NoAI", noAi); }
    /** The stand-in has no AI to pursue a target. */
    public void setTarget(LivingEntity target) {}
    /** Mobs never despawn here anyway. */
    public void setPersistenceRequired() {}
    public boolean removeWhenFarAway(double distanceSquared) { return true; }
    public boolean requiresCustomPersistence() { return false; }
    public boolean canBeLeashed() { return true; }
    /** Natural spawning's check; the stand-in has no spawn conditions of its own. */
    public boolean checkSpawnRules(LevelAccessor level, EntitySpawnReason reason) { return true; }

    /** Turns straight to face the entity. */
    public void lookAt(Entity entity, float maxYRotIncrease, float maxXRotIncrease) {
        // Unlike Minecraft, the two turn limits are ignored, so the mob snaps fully to face the
        // target in one call.
        double dx = entity.getX() - getX(), dz = entity.getZ() - getZ(), dy = entity.getEyeY() - getEyeY();
        setYRot((float) (Mth.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F);
        setXRot((float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0 / Math.PI));
    }

    @Override public void tick() {
        super.tick();
        if (!noAi) lookControl.tick();
    }
}
