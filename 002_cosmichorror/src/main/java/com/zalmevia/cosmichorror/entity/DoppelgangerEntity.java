package com.zalmevia.cosmichorror.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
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
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * "The Doppelg&auml;nger." A copy of a single player, identified by the synced {@link #COPIED} id.
 *
 * <p>It has no goals of its own, no gravity and no collision, takes no damage and is never pushed;
 * its position is set from the server. The hunt's state is synced: {@link #PHASE} holds the current
 * phase and {@link #MINING} whether it is mining.
 */
public class DoppelgangerEntity extends PathfinderMob {

    /** Following the victim. */
    public static final int PHASE_FOLLOW = 0;
    /** The victim has seen it. */
    public static final int PHASE_SEEN = 1;
    /** The final phase. */
    public static final int PHASE_FINAL = 2;
    /** Fading out. */
    public static final int PHASE_FADE = 3;

    /**
     * Holds the copied player as an entity reference, but only its UUID is ever read or written
     * here. Empty means no identity has been set yet. Being synced, clients can tell whom it
     * copies.
     */
    private static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> COPIED =
            SynchedEntityData.defineId(DoppelgangerEntity.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);
    /**
     * One of the PHASE_* values. setPhase does not check the range, so any int passes through, and
     * load stores it unchanged.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(DoppelgangerEntity.class, EntityDataSerializers.INT);
    /** True while it is mining. */
    private static final EntityDataAccessor<Boolean> MINING =
            SynchedEntityData.defineId(DoppelgangerEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * The age at which the final phase began, {@code -1} until set. Not a synced field.
     */
    public int cosmichorror$finalStartAge = -1;

    public DoppelgangerEntity(EntityType<? extends PathfinderMob> type, Level world) {
        super(type, world);
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.setPersistenceRequired();
        this.setSilent(true);
        // Also set again at the start of every tick.
        this.noPhysics = true;
    }

    /** Base attributes: no movement speed of its own, as it is positioned from the server. */
    public static AttributeSupplier.Builder createDoppelgangerAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.FOLLOW_RANGE, 64.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // These defaults match the fallbacks in readAdditionalSaveData, so a fresh entity and one
        // loaded without these keys start in the same state.
        builder.define(COPIED, Optional.empty());
        builder.define(PHASE, PHASE_FOLLOW);
        builder.define(MINING, false);
    }

    /** Whether it is currently mining (see {@link #MINING}). Safe on either side. */
    public boolean isMining() {
        return entityData.get(MINING);
    }

    /** Starts or stops mining (see {@link #MINING}); only writes when the value changes. */
    public void setMining(boolean mining) {
        if (entityData.get(MINING) != mining) {
            entityData.set(MINING, mining);
        }
    }

    @Override
    protected void registerGoals() {
        // No built-in goals.
    }

    /** The UUID whose identity this is a copy of, or {@code null} before it is set. */
    public UUID getCopiedId() {
        return entityData.get(COPIED).map(EntityReference::getUUID).orElse(null);
    }

    /** Sets the identity to copy. */
    public void setCopiedId(UUID id) {
        // A null id empties the reference again, and getCopiedId then returns null.
        entityData.set(COPIED, Optional.ofNullable(id).map(EntityReference::of));
    }

    public int getPhase() {
        return entityData.get(PHASE);
    }

    public void setPhase(int phase) {
        entityData.set(PHASE, phase);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        UUID copied = getCopiedId();
        // The key is left out while unset, so on load the read below finds nothing and the id
        // stays empty.
        if (copied != null) {
            output.store("Copied", UUIDUtil.CODEC, copied);
        }
        output.putInt("Phase", getPhase());
        output.putBoolean("Mining", isMining());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Copied", UUIDUtil.CODEC).ifPresent(this::setCopiedId);
        // Missing keys fall back to PHASE_FOLLOW and not mining. cosmichorror$finalStartAge is not
        // saved at all, so after a reload it reads -1.
        setPhase(input.getIntOr("Phase", PHASE_FOLLOW));
        setMining(input.getBooleanOr("Mining", false));
    }

    /**
     * Keeps it non-physical and motionless on both sides; everything else comes from the superclass.
     */
    @Override
    public void tick() {
        // Set again before super.tick() so the tick's own movement runs with collision off, even
        // if something cleared the flag.
        this.noPhysics = true;
        super.tick();
        // Cleared after super.tick() so no motion left from this tick carries into the next one.
        this.setDeltaMovement(Vec3.ZERO);
    }

    /** Takes no damage. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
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

    /** Never despawns by distance. */
    @Override
    public boolean removeWhenFarAway(double distanceSquared) {
        return false;
    }

    @Override
    public boolean requiresCustomPersistence() {
        return true;
    }

    @Override
    public boolean isSilent() {
        // Always true, so a later setSilent(false) has no effect on this entity.
        return true;
    }
}
