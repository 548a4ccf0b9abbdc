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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * "The Death Card." A figure that runs through a fixed sequence of phases, from {@link #PHASE_WATCH}
 * to {@link #PHASE_DONE}, against a single victim.
 *
 * <p>It has no goals of its own, no gravity and no collision, takes no damage and is never pushed.
 * Its state is synced: {@link #PHASE} holds the current phase and {@link #VICTIM} the victim's id.
 * On the server it keeps looking at the nearest player and discards itself after {@link #MAX_AGE}
 * ticks.
 */
public class TotemReaperEntity extends PathfinderMob {

    /** Standing off, watching. */
    public static final int PHASE_WATCH = 0;
    /** Approaching the victim. */
    public static final int PHASE_APPROACH = 1;
    /** The victim is caught. */
    public static final int PHASE_CAUGHT = 2;
    /** Throwing the victim. */
    public static final int PHASE_THROW = 3;
    /** Raising the victim. */
    public static final int PHASE_RAISE = 4;
    /** Ascending. */
    public static final int PHASE_ASCEND = 5;
    /** Dropping the victim. */
    public static final int PHASE_DROP = 6;
    /** The victim is falling. */
    public static final int PHASE_FALL = 7;
    /** Hunt over. */
    public static final int PHASE_DONE = 8;

    /**
     * One of PHASE_WATCH..PHASE_DONE (0 to 8). setPhase does not check the range.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(TotemReaperEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Optional<EntityReference<LivingEntity>>> VICTIM =
            SynchedEntityData.defineId(TotemReaperEntity.class, EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE);

    /** Age in ticks after which it discards itself. */
    private static final int MAX_AGE = 20 * 60;

    public TotemReaperEntity(EntityType<? extends PathfinderMob> type, Level world) {
        super(type, world);
        this.setNoGravity(true);
        this.setInvulnerable(true);
        this.setPersistenceRequired();
        this.setSilent(true);
        this.noPhysics = true;
    }

    public static AttributeSupplier.Builder createReaperAttributes() {
        // Movement speed 0: with no goals, nothing here moves it by pathing. Follow range equals
        // the 48-block look radius in tick().
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0)
                .add(Attributes.FOLLOW_RANGE, 48.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(PHASE, PHASE_WATCH);
        builder.define(VICTIM, Optional.empty());
    }

    public UUID getVictimId() {
        return entityData.get(VICTIM).map(EntityReference::getUUID).orElse(null);
    }

    public void setVictimId(UUID id) {
        // A null id empties the reference again, and getVictimId then returns null.
        entityData.set(VICTIM, Optional.ofNullable(id).map(EntityReference::of));
    }

    /** Whether {@code player} is this reaper's victim. */
    public boolean isVictim(Player player) {
        UUID victim = getVictimId();
        // False when either side is missing, so a reaper with no victim yet matches nobody.
        return player != null && victim != null && victim.equals(player.getUUID());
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
        UUID victim = getVictimId();
        if (victim != null) {
            output.store("Victim", UUIDUtil.CODEC, victim);
        }
        output.putInt("Phase", getPhase());
        // Age is saved so the lifetime cap survives a reload. For example, a reaper saved at 1000
        // ticks is discarded about 200 ticks after loading, not after a fresh 1200.
        output.putInt("Age", this.tickCount);
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("Victim", UUIDUtil.CODEC).ifPresent(this::setVictimId);
        // A missing key falls back to PHASE_WATCH, the same as a new reaper.
        setPhase(input.getIntOr("Phase", PHASE_WATCH));
        this.tickCount = input.getIntOr("Age", 0); // MAX_AGE counts on from where it was saved
    }

    // No built-in goals.
    @Override
    protected void registerGoals() {
    }

    /** Keeps it still; on the server also looks at the nearest player and discards it once too old. */
    @Override
    public void tick() {
        // Non-physical and motionless, so it neither falls nor drifts.
        this.noPhysics = true;
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);

        // Only the server picks a look target and removes the entity. The client just runs the
        // motionless part above.
        if (!this.level().isClientSide()) {
            // Looks at any nearby player within 48 blocks, not only the victim. With none in
            // range, it keeps its last facing.
            Player nearest = this.level().getNearestPlayer(this, 48.0);
            if (nearest != null) {
                // Turns at most 30 degrees per tick in yaw and in pitch.
                this.getLookControl().setLookAt(nearest, 30.0F, 30.0F);
            }
            // MAX_AGE is 20 * 60 = 1200 ticks, one minute at 20 ticks per second. Because the test
            // is strict, removal happens on the tick where tickCount reaches 1201.
            if (this.tickCount > MAX_AGE) {
                this.discard();
            }
        }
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
}
