package com.zalmevia.cosmichorror.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The Watcher — a silent, nameless figure keyed to one player by the synced {@link #WATCHED} id.
 *
 * <p>It has no goals of its own, no gravity and no collision; it takes no damage, ignores
 * explosions, cannot be pushed, hit by projectiles or leashed, and drops nothing.
 *
 * <p>Synced state: whether it is a Warden ({@link #WARDEN}), whether it is charging
 * ({@link #CHARGING}), whether its arm is raised ({@link #ARM}) and its growth from 0 to 1
 * ({@link #GROWTH}). Only a Warden is saved with the world, together with its growth, watched
 * player and the last {@link #HOARD_KEPT} stacks of its hoard.
 */
public class WatcherEntity extends PathfinderMob {

    /** The watched player, by UUID. */
    private static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> WATCHED =
            SynchedEntityData.defineId(WatcherEntity.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);

    /**
     * relocateIn, lastDistance, stalking, barragePattern, abilityTimer and abilityPhase are plain
     * fields, neither synced nor saved. A reloaded Warden starts them over: false, zero, and
     * abilityTimer at 200.
     */
    public int relocateIn;
    public double lastDistance;
    private boolean stalking;
    /** Whether this is a Warden; also decides whether it is saved. */
    private static final EntityDataAccessor<Boolean> WARDEN =
            SynchedEntityData.defineId(WatcherEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced target for the arm. The visible position is armShown, which tick() moves toward this
     * on each side.
     */
    private static final EntityDataAccessor<Boolean> ARM =
            SynchedEntityData.defineId(WatcherEntity.class, EntityDataSerializers.BOOLEAN);
    /** Not synced: how far up the arm is shown, eased toward {@link #ARM} so it rises rather than snapping. */
    public float armShown;

    /** Raise or lower the arm. */
    public void setArmRaised(boolean raised) {
        this.entityData.set(ARM, raised);
    }

    public boolean isArmRaised() {
        return this.entityData.get(ARM);
    }

    /** How far it has grown, 0 to 1. */
    private static final EntityDataAccessor<Float> GROWTH =
            SynchedEntityData.defineId(WatcherEntity.class, EntityDataSerializers.FLOAT);

    public float getGrowth() {
        return this.entityData.get(GROWTH);
    }

    /** Grows by {@code fraction}, clamped to 0..1. */
    public void grow(float fraction) {
        // The sum is clamped. For example, 0.9 + 0.25 gives 1.0. A negative fraction shrinks it,
        // but never below 0.
        this.entityData.set(GROWTH, net.minecraft.util.Mth.clamp(getGrowth() + fraction, 0.0F, 1.0F));
    }

    /** The stacks it has hoarded. Server-only, not synced; persisted with a Warden. */
    private final java.util.List<net.minecraft.world.item.ItemStack> hoard = new java.util.ArrayList<>();
    public int barragePattern;

    public void hoard(net.minecraft.world.item.ItemStack stack) {
        // The list grows without limit while the entity lives. Stacks are kept as given, empty
        // ones included, and only saving trims to the newest HOARD_KEPT.
        this.hoard.add(stack);
    }

    /**
     * Starts at 200, including after a Warden is loaded, since it is not saved.
     */
    public int abilityTimer = 200;
    public int abilityPhase;

    /** Whether it is charging. */
    private static final EntityDataAccessor<Boolean> CHARGING =
            SynchedEntityData.defineId(WatcherEntity.class, EntityDataSerializers.BOOLEAN);
    /** Most the shown arm moves per tick. */
    private static final float ARM_RATE = 0.034F;
    /** How many of the newest hoard stacks are saved. */
    private static final int HOARD_KEPT = 200;

    public boolean isCharging() {
        return this.entityData.get(CHARGING);
    }

    public void setCharging(boolean charging) {
        this.entityData.set(CHARGING, charging);
    }

    /** Whether this is a Warden. Persisted. */
    public boolean isWarden() {
        return this.entityData.get(WARDEN);
    }

    public void setWarden(boolean warden) {
        this.entityData.set(WARDEN, warden);
    }

    public WatcherEntity(EntityType<? extends PathfinderMob> type, Level world) {
        super(type, world);
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.setPersistenceRequired();
        this.setSilent(true);
        this.noPhysics = true;
    }

    /** Base attributes — no movement speed of its own. */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createWatcherAttributes() {
        return net.minecraft.world.entity.PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.FOLLOW_RANGE, 64.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(WATCHED, Optional.empty());
        // These defaults match the fallbacks in readAdditionalSaveData, except that the watched id
        // and hoard simply stay empty.
        builder.define(WARDEN, false);
        builder.define(CHARGING, false);
        builder.define(ARM, false);
        builder.define(GROWTH, 0.0F);
    }

    /** No built-in goals. */
    @Override
    protected void registerGoals() {
    }

    /** Plain field, not synced. */
    public boolean isStalking() {
        return this.stalking;
    }

    public void setStalking(boolean stalking) {
        this.stalking = stalking;
    }

    /** The UUID this Watcher watches, or {@code null} before {@link #setWatchedId} is called. Synced. */
    public UUID getWatchedId() {
        return this.entityData.get(WATCHED).map(EntityReference::getUUID).orElse(null);
    }

    /** Sets the watched player. */
    public void setWatchedId(UUID id) {
        this.entityData.set(WATCHED, Optional.ofNullable(id).map(EntityReference::of));
    }

    /**
     * Keeps it non-physical and motionless, and eases the shown arm toward its synced state.
     */
    @Override
    public void tick() {
        this.noPhysics = true;
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);
        // The arm rises and falls at a fixed rate.
        float arm = isArmRaised() ? 1f : 0f;
        // The shown arm moves at most ARM_RATE per tick toward 0 or 1. A full raise from 0 takes
        // 30 ticks (29 × 0.034 = 0.986, then the last 0.014), about 1.5 seconds.
        armShown += net.minecraft.util.Mth.clamp(arm - armShown, -ARM_RATE, ARM_RATE);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean hurtClient(DamageSource source) {
        // Hits are refused on the client as well as the server.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(Entity other) {
        // It is not solid and does not shove.
    }

    @Override
    protected void doPush(Entity other) {
        // Nor is it shoved.
    }

    @Override
    public boolean canBeHitByProjectile() {
        return false;
    }

    @Override
    public boolean canCollideWith(Entity other) {
        return false;
    }

    @Override
    public boolean canBeCollidedWith(@Nullable Entity other) {
        // Together with canCollideWith, nothing collides with it in either direction.
        return false;
    }

    /** Never despawns by distance. */
    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        return false;
    }

    @Override
    public boolean requiresCustomPersistence() {
        return true;
    }

    /**
     * A non-Warden is not written out, so it does not come back when its chunk reloads. This holds
     * even though requiresCustomPersistence returns true.
     */
    @Override
    public boolean shouldBeSaved() {
        // Only a Warden is saved with the world.
        return isWarden();
    }

    @Override
    public void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("Warden", isWarden());
        output.putFloat("Growth", getGrowth());
        UUID watched = getWatchedId();
        if (watched != null) {
            output.store("Watched", net.minecraft.core.UUIDUtil.CODEC, watched);
        }
        // Bounded: only the newest HOARD_KEPT non-empty stacks are saved.
        var list = output.list("Hoard", net.minecraft.world.item.ItemStack.CODEC);
        // Start index of the newest HOARD_KEPT stacks. For example, with 250 stacks it starts at
        // 50 and saves 50..249. With 200 or fewer, it starts at 0.
        int from = Math.max(0, hoard.size() - HOARD_KEPT);
        for (int i = from; i < hoard.size(); i++) {
            // Empty stacks are skipped, so fewer than HOARD_KEPT may be written.
            if (!hoard.get(i).isEmpty()) list.add(hoard.get(i));
        }
    }

    @Override
    public void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput input) {
        super.readAdditionalSaveData(input);
        setWarden(input.getBooleanOr("Warden", false));
        this.entityData.set(GROWTH, input.getFloatOr("Growth", 0.0F));
        input.read("Watched", net.minecraft.core.UUIDUtil.CODEC).ifPresent(this::setWatchedId);
        // Cleared first so loading replaces the hoard instead of appending to it.
        hoard.clear();
        input.listOrEmpty("Hoard", net.minecraft.world.item.ItemStack.CODEC).forEach(hoard::add);
    }

    @Override
    public boolean isSilent() {
        return true;
    }

    /** Never show a name tag. */
    @Override
    public boolean shouldShowName() {
        return false;
    }

    // Untargetable and immune to all damage.
    @Override
    public boolean canBeSeenAsEnemy() {
        return false;
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Returns true for every damage source, not only those covered by setInvulnerable.
        return true;
    }

    @Override
    protected void dropFromLootTable(ServerLevel level, DamageSource source, boolean causedByPlayer) {
        // Drops nothing.
    }

    @Override
    public boolean ignoreExplosion(Explosion explosion) {
        // Explosions neither hurt nor push it.
        return true;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

}
