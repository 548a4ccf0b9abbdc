/*
 * A projectile entity with no gravity and no physics. Each tick it moves by its velocity. On the
 * server, it then gives the first overlapping player 4 magic damage and removes itself, or removes
 * itself once it is 160 ticks old. It keeps no synced or saved data, and every attempt to damage
 * it fails.
 */
package com.zalmevia.cosmichorror.entity;

import com.zalmevia.cosmichorror.registry.ModEntities;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * The warden's bullet: flies straight along its direction through everything, hurts the first
 * player it touches and burns out after a few seconds.
 */
public class OrbEntity extends Entity {

    private static final double SPEED = 0.5;
    private static final float DAMAGE = 4.0F;
    /**
     * 160 ticks is 8 seconds at 20 ticks a second.
     */
    private static final int LIFETIME = 160;

    public OrbEntity(EntityType<? extends OrbEntity> type, Level world) {
        super(type, world);
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    public OrbEntity(ServerLevel world, WatcherEntity shooter, Vec3 direction) {
        this(ModEntities.ORB, world);
        // The velocity is always 0.5 blocks per tick, whatever the length of direction.
        this.setDeltaMovement(direction.normalize().scale(SPEED));
    }

    @Override
    public void tick() {
        super.tick();
        Vec3 motion = this.getDeltaMovement();
        // Position is set directly rather than through move(), so nothing stops it at blocks.
        this.setPos(this.getX() + motion.x, this.getY() + motion.y, this.getZ() + motion.z);
        // On the client it only moves; damage and removal happen on the server.
        if (!(this.level() instanceof ServerLevel world)) return;
        for (Player player : world.getEntitiesOfClass(Player.class, this.getBoundingBox())) {
            player.hurt(this.damageSources().magic(), DAMAGE);
            this.discard();
            return;
        }
        if (this.tickCount >= LIFETIME) this.discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Returning false means no damage source can hurt or kill it.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
