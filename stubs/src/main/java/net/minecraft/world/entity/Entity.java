// Stand-in for Minecraft's net.minecraft.world.entity.Entity: position, rotation, motion (with simple block collision), flags, synched data, removal.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.StandInLog;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean onGround, noGravity, invulnerable, silent, customNameVisible;
    private Component customName;
    private Pose pose = Pose.STANDING;
    private RemovalReason removalReason;
    protected final SynchedEntityData entityData;
    public int tickCount, invulnerableTime;
    public double fallDistance;
    public boolean hurtMarked, noPhysics;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public DamageSources damageSources() { return level.damageSources(); }

    // Position, rotation, motion

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public int getBlockX() { return Mth.floor(position.x); }
    public int getBlockY() { return Mth.floor(position.y); }
    public int getBlockZ() { return Mth.floor(position.z); }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { setPos(x, y, z); setYRot(yRot); setXRot(xRot); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    /** Turns at once to face the point from the anchor, head included. */
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 d = target.subtract(anchor.apply(this));
        setXRot(Mth.wrapDegrees((float) -(Mth.atan2(d.y, d.horizontalDistance()) * 180.0 / Math.PI)));
        setYRot(Mth.wrapDegrees((float) (Mth.atan2(d.z, d.x) * 180.0 / Math.PI) - 90.0F));
        setYHeadRot(getYRot());
    }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float yHeadRot) {}
    public void setYBodyRot(float yBodyRot) {}
    public float getVisualRotationYInDegrees() { return yRot; }
    /** The horizontal direction it faces. */
    public Direction getDirection() { return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[Mth.floor(yRot / 90.0 + 0.5) & 3]; }
    /** Mouse look: the player's rotation follows the cursor. */
    public void turn(double dx, double dy) { setYRot(yRot + (float) dx * 0.15F); setXRot(Mth.clamp(xRot + (float) dy * 0.15F, -90.0F, 90.0F)); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public boolean onGround() { return onGround; }

    /**
     * partialTick is ignored and the current rotation is used, where vanilla blends from the
     * previous tick's rotation.
     */
    public Vec3 getViewVector(float partialTick) {
        float pitch = xRot * Mth.PI / 180.0F, yaw = -yRot * Mth.PI / 180.0F;
        return new Vec3(Mth.sin(yaw) * Mth.cos(pitch), -Mth.sin(pitch), Mth.cos(yaw) * Mth.cos(pitch));
    }
    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public float getBbHeight() { return getDimensions(pose).height(); }
    public float getEyeHeight() { return getDimensions(pose).eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }
    public AABB getBoundingBox() { return getDimensions(pose).makeBoundingBox(position.x, position.y, position.z); }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(new Vec3(x, y, z)); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // Flags

    public Component getName() { return customName != null ? customName : Component.translatable("entity." + type.toString().replace(':', '.')); }
    public void setCustomName(Component name) { customName = name; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean shouldShowName() { return customNameVisible && customName != null; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    /**
     * Both do nothing here; vanilla sets the invisible and glowing flags.
     */
    public void setInvisible(boolean invisible) {}
    public void setGlowingTag(boolean glowing) {}
    public boolean isSpectator() { return false; }
    /**
     * Always false here, unlike vanilla, which tracks contact with water and lava.
     */
    public boolean isInWater() { return false; }
    public boolean isInLava() { return false; }
    /**
     * Does nothing here; vanilla puts out the entity's fire.
     */
    public void clearFire() {}
    public boolean isPushable() { return false; }
    public void push(Entity other) {}
    public boolean canBeHitByProjectile() { return true; }
    public boolean canCollideWith(Entity other) { return false; }
    public boolean canBeCollidedWith(Entity other) { return false; }
    public boolean shouldBeSaved() { return !isRemoved(); }
    public boolean ignoreExplosion(Explosion explosion) { return false; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Always plays under AMBIENT, where vanilla uses the entity's own sound source.
        if (!isSilent()) level.playSound(null, getX(), getY(), getZ(), sound, net.minecraft.sounds.SoundSource.AMBIENT, volume, pitch);
    }

    // Damage and removal

    /** Server side this is hurtServer, client side hurtClient. */
    public boolean hurt(DamageSource source, float amount) { return level instanceof ServerLevel server ? hurtServer(server, source, amount) : hurtClient(source); }
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public boolean hurtClient(DamageSource source) { return false; }
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isRemoved() || invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY); }
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) { return false; }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        boolean added = level.getEntity(uuid) == this; // only the removal of an added entity is logged
        removalReason = reason;
        if (added) StandInLog.record("entity removed " + type + " (" + reason + ") in " + level.dimension().location());
    }
    public boolean isRemoved() { return removalReason != null; }
    public boolean isAlive() { return !isRemoved(); }

    /** Moves to another level (or within this one) at the given place. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        // The same object changes level, whereas vanilla's cross-dimension teleport of a
        // non-player entity replaces it with a copy.
        if (level != this.level) {
            setLevel(level);
            level.addDuringTeleport(this);
        }
        snapTo(x, y, z, yRot, xRot);
        setDeltaMovement(Vec3.ZERO);
        fallDistance = 0;
        return true;
    }

    // Saving

    public void saveWithoutId(ValueOutput output) { addAdditionalSaveData(output); }
    /**
     * Saving and loading cover only the additional data; vanilla also writes and reads position,
     * motion, rotation, UUID and other base fields.
     */
    public void load(ValueInput input) { readAdditionalSaveData(input); }
    protected void addAdditionalSaveData(ValueOutput output) {}
    protected void readAdditionalSaveData(ValueInput input) {}

    // Ticking

    public void tick() {
        // Only the invulnerability countdown runs here; vanilla's tick also handles fire, fluids,
        // portals and more.
        if (invulnerableTime > 0) invulnerableTime--;
    }

    protected double getDefaultGravity() { return 0.0; }
    protected void applyGravity() { if (!noGravity) deltaMovement = deltaMovement.add(0, -getDefaultGravity(), 0); }

    /** Moves by the motion; without noPhysics, solid blocks stop it and it lands on the first one below (taking fall damage). */
    public void move(MoverType type, Vec3 motion) {
        // Collision is checked at single points (the feet at the current height, the head when
        // rising), not with the bounding box as in vanilla.
        double x = position.x + motion.x, y = position.y + motion.y, z = position.z + motion.z;
        if (noPhysics) { setPos(x, y, z); return; }
        if (solid(x, position.y, position.z)) { x = position.x; deltaMovement = new Vec3(0, deltaMovement.y, deltaMovement.z); }
        if (solid(x, position.y, z)) { z = position.z; deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y, 0); }
        onGround = false;
        boolean blockedAbove = false;
        if (motion.y < 0) {
            for (int by = Mth.floor(position.y - 1.0E-7); by >= Mth.floor(y); by--) {
                if (solid(x, by, z)) { y = by + 1; onGround = true; break; }
            }
        } else if (motion.y > 0 && solid(x, y + getBbHeight(), z)) {
            y = position.y;
            blockedAbove = true;
        }
        if (onGround || blockedAbove) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        if (onGround) {
            if (fallDistance > 0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            fallDistance = 0;
        } else if (motion.y < 0) {
            fallDistance -= motion.y;
        }
        setPos(x, y, z);
    }

    private boolean solid(double x, double y, double z) {
        BlockPos pos = BlockPos.containing(x, y, z);
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    /**
     * Only two reasons exist here; vanilla also has reasons for unloading and for changing
     * dimension.
     */
    public enum RemovalReason { KILLED, DISCARDED }
}
