// Stand-in for Minecraft's net.minecraft.world.entity.TamableAnimal: an animal with an owner, that can sit.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private UUID owner;
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean isTame() { return tame; }
    /**
     * applyTamingSideEffects is ignored, whereas in Minecraft it triggers the type's tamed
     * attribute changes.
     */
    public void setTame(boolean tame, boolean applyTamingSideEffects) { this.tame = tame; }
    public void setOwner(LivingEntity owner) { this.owner = owner == null ? null : owner.getUUID(); }
    public LivingEntity getOwner() { return owner != null && level().getEntity(owner) instanceof LivingEntity living ? living : null; }
    public void setInSittingPose(boolean sitting) {}
}
