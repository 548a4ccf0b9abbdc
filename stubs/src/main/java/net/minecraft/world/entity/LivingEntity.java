// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: health and damage (a lethal hit tries a totem before dying),
// effects, equipment, body and head rotation, sleeping.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.StandInLog;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private float health, absorption, yHeadRot, lastHurt;
    private boolean dead;
    private BlockPos sleepingPos;
    public float yBodyRot;
    public boolean swinging;
    public int swingTime;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = DefaultAttributes.getSupplier(type);
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() { return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED); }

    @Override protected double getDefaultGravity() { return 0.08; }

    // Health and damage

    public float getMaxHealth() { return (float) attributes.getValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float absorption) { this.absorption = Math.max(0.0F, absorption); }
    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }

    /** NeoForge's LivingIncomingDamageEvent may cancel; absorption takes the hit first; a lethal hit tries a totem, then dies. */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).isCanceled()) return false;
        // Within the invulnerability window only the part above the last hit counts.
        float dealt = invulnerableTime > 10 ? amount - lastHurt : amount;
        if (dealt <= 0) return false;
        if (invulnerableTime <= 10) invulnerableTime = 20;
        lastHurt = amount;
        // Unlike Minecraft, no armour, enchantment or effect reductions are applied before
        // absorption.
        float absorbed = Math.min(absorption, dealt);
        setAbsorptionAmount(absorption - absorbed);
        setHealth(health - (dealt - absorbed));
        if (isDeadOrDying() && !checkTotemDeathProtection(source)) die(source);
        return true;
    }

    /** A totem of undying in either hand is used up and leaves the entity at 1 health. */
    protected boolean checkTotemDeathProtection(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.is(Items.TOTEM_OF_UNDYING)) {
                stack.shrink(1);
                setHealth(1.0F);
                // Minecraft also grants Regeneration, Absorption and Fire Resistance after
                // clearing effects, while this stub only clears them.
                removeAllEffects();
                StandInLog.record("totem used by " + getName().getString());
                level().broadcastEntityEvent(this, (byte) 35);
                return true;
            }
        }
        return false;
    }

    /** NeoForge's LivingDeathEvent may cancel (the entity lives on); otherwise it is dead, and a mob is gone. */
    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (level() instanceof ServerLevel server) dropFromLootTable(server, source, source.getEntity() instanceof net.minecraft.world.entity.player.Player);
        StandInLog.record("death of " + getName().getString());
        // A mob is removed at once here, where Minecraft keeps a dead mob for a 20-tick death
        // animation.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) remove(RemovalReason.KILLED);
    }

    /**
     * The body is empty, so nothing drops, unlike Minecraft's loot-table drop.
     */
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean causedByPlayer) {}

    @Override public void kill(ServerLevel level) { hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE); }

    @Override public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0) * multiplier);
        return damage > 0 && hurt(source, damage);
    }

    public boolean canBeSeenAsEnemy() { return !isInvulnerable(); }
    protected void doPush(Entity other) {}

    // Effects

    public boolean addEffect(MobEffectInstance effect) { effects.put(effect.getEffect(), effect); return true; }
    public boolean removeAllEffects() { boolean any = !effects.isEmpty(); effects.clear(); return any; }

    // Equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void swing(InteractionHand hand, boolean updateSelf) { swinging = true; swingTime = 0; }
    public boolean isFallFlying() { return false; }

    // Rotation

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }
    @Override public void setYBodyRot(float yBodyRot) { this.yBodyRot = yBodyRot; }

    // Sleeping

    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }
    public void setSleepingPos(BlockPos pos) { sleepingPos = pos; setPose(Pose.SLEEPING); }
    public void clearSleepingPos() { sleepingPos = null; setPose(Pose.STANDING); }
    public boolean isSleeping() { return sleepingPos != null; }

    // Saving and ticking

    @Override protected void addAdditionalSaveData(ValueOutput output) { output.putFloat("Health", health); }
    @Override protected void readAdditionalSaveData(ValueInput input) { health = input.getFloatOr("Health", getMaxHealth()); }

    /**
     * Travels by its motion: gravity, then friction on the ground or drag in the air. A player is moved by its client,
     * which here only plays out the motion the server gave it (pushes, pulls), without gravity.
     */
    @Override public void tick() {
        super.tick();
        boolean player = this instanceof net.minecraft.world.entity.player.Player;
        if (!player) applyGravity();
        if (!player || getDeltaMovement().lengthSqr() > 1.0E-5) {
            move(MoverType.SELF, getDeltaMovement());
            double friction = onGround() ? 0.546 : 0.91;
            setDeltaMovement(getDeltaMovement().x * friction, getDeltaMovement().y * 0.98, getDeltaMovement().z * friction);
        } else {
            setDeltaMovement(Vec3.ZERO);
        }
        effects.values().removeIf(effect -> !effect.tick());
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
    }
}
