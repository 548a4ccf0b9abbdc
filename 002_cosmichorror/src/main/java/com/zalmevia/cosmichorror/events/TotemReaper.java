/*
 * Runs a scripted sequence for each player around a reaper entity, kept in ACTIVE and driven by a
 * tick counter in each Cinematic. trigger starts it only when the player holds a totem: the reaper
 * spawns far ahead, health drains while it glides in, and then it strikes with lethal damage.
 * onRealTotemPop starts it with the reaper close by and popTick already set. Once a totem saves
 * the player, popTick marks the start of a timed run of entity phase changes that ends by killing
 * the player on landing or after a timeout. The damage hook blocks other damage while a cinematic
 * runs and otherwise records pre-hit health for begin; a light block follows the reaper until it
 * vanishes.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerLivingEntityEvents;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.entity.TotemReaperEntity;
import com.zalmevia.cosmichorror.registry.ModEntities;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.phys.Vec3;

/**
 * Kinematika Reaperja, ki se sproži ob totemu nesmrtnosti: izčrpa igralca,
 * ga dvigne v zrak in ga ubije ob padcu.
 */
public final class TotemReaper {

    /**
     * Tried in this order by spawnFarAway; the first grounded spot with a clear sight line from
     * the player wins.
     */
    private static final double[] SPAWN_DISTANCES = {22, 18, 14, 10};
    /**
     * Gliding stops at this horizontal distance; the strike fires once drained and within this
     * plus 0.3, that is 4.5 blocks.
     */
    private static final double STRIKE_DISTANCE = 4.2;

    /**
     * How far ahead of the player's facing the reaper is placed on a real totem pop and on the
     * post-pop teleport.
     */
    private static final double CAUGHT_DISTANCE = 2.2;

    /**
     * Before this tick the reaper stays put and heartbeats are slow; at this tick phase 1 is set,
     * and gliding may start after it.
     */
    private static final int WATCH_TICKS = 100;

    // Časi faz v tickih.
    private static final int DRAIN_FROM_TICK = 20;
    /**
     * Health drains from tick 20 up to this tick; any later tick counts as drained.
     */
    private static final int DRAIN_UNTIL_TICK = 300;
    /**
     * The strike fires from this tick on even if the reaper is still far away.
     */
    private static final int STRIKE_LATEST_TICK = 360;

    /**
     * These offsets count ticks since popTick, and each step fires on the single tick where since
     * equals it.
     */
    private static final int TELEPORT_OFFSET = 19;
    private static final int THROW_OFFSET = 52;
    private static final int RAISE_OFFSET = 84;
    private static final int ASCEND_OFFSET = 104;
    private static final int VANISH_OFFSET = 134;
    private static final int DROP_OFFSET = 184;
    private static final int FALL_OFFSET = 206;
    /**
     * Added to FALL_OFFSET: with no landing, the kill comes once since passes 606.
     */
    private static final int FALL_TIMEOUT = 400;
    /**
     * Ticks the entry stays in ACTIVE after the kill before the reaper is retired.
     */
    private static final int WATCH_CORPSE_TICKS = 30;

    /**
     * A concurrent map, so strike can remove an entry while tickAll is iterating over the same
     * map.
     */
    private static final Map<UUID, Cinematic> ACTIVE = new ConcurrentHashMap<>();

    private static final class Cinematic {
        final ServerPlayer player;
        final TotemReaperEntity reaper;
        /**
         * Counts the ticks this cinematic has run, raised once per server tick in tickAll.
         */
        int ticks;
        /**
         * -1 until a totem pop; after that it holds the ticks value at the pop, which sends
         * tickCinematic into the post-pop branch.
         */
        int popTick = -1;
        int killedTick = -1;
        /**
         * True only around the hurt call in strike, so the damage hook lets that one hit through.
         */
        boolean strikeInProgress;
        boolean killed;
        /**
         * Set at VANISH_OFFSET; it stops light updates and makes retire discard the reaper without
         * the dissolve effect.
         */
        boolean vanished;
        float drainFromHealth;
        float drainFromAbsorption;
        double stepAccum;
        int stepCount;
        /**
         * Block where this cinematic's light was placed, or null when none is placed.
         */
        BlockPos lightAt;

        Cinematic(ServerPlayer player, TotemReaperEntity reaper) {
            this.player = player;
            this.reaper = reaper;
        }
    }

    private TotemReaper() {}

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> tickAll());
        // Returning false cancels the damage; during a cinematic only the strike or damage that
        // bypasses invulnerability gets through.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!(entity instanceof ServerPlayer p)) return true;
            Cinematic c = ACTIVE.get(p.getUUID());
            if (c != null) return c.strikeInProgress || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
            // Shrani stanje tik pred udarcem, da ga lahko kinematika obnovi po totemu.
            PRE_DAMAGE.put(p.getUUID(), new float[]{p.getHealth(), p.getAbsorptionAmount()});
            return true;
        });
    }

    // Zdravje in absorpcija pred zadnjim udarcem, po igralcu.
    private static final java.util.Map<UUID, float[]> PRE_DAMAGE = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Ob pravem totemu postavi Reaperja tik pred igralca in takoj začne zadnji del kinematike.
     */
    public static void onRealTotemPop(ServerPlayer player) {
        CosmicHorrorConfig.TotemReaper cfg = CosmicHorrorConfig.get().totemReaper;
        if (!cfg.enabled || !cfg.realTotemTrigger) return;
        // A player who already has an entry in ACTIVE does not get a second cinematic.
        if (ACTIVE.containsKey(player.getUUID())) return;

        ServerLevel world = player.level();
        double yawRad = Math.toRadians(player.getYRot());
        // Facing vector from yaw: yaw 0 gives (0, 0, 1) and yaw -90 gives (1, 0, 0), the same
        // convention yawTowards returns.
        Vec3 dir = new Vec3(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        double x = player.getX() + dir.x * CAUGHT_DISTANCE;
        double z = player.getZ() + dir.z * CAUGHT_DISTANCE;
        Vec3 snapped = groundSnap(world, player, x, player.getY(), z);
        // When no ground is found, the reaper stands at the player's own height.
        Vec3 at = snapped != null ? snapped : new Vec3(x, player.getY(), z);

        TotemReaperEntity reaper = ModEntities.TOTEM_REAPER.create(world, EntitySpawnReason.EVENT);
        if (reaper == null) return;
        float yaw = yawTowards(at, player.position());
        reaper.snapTo(at.x, at.y, at.z, yaw, 0.0F);
        reaper.setYBodyRot(yaw);
        reaper.setYHeadRot(yaw);
        reaper.setVictimId(player.getUUID());
        // Goes straight to phase 2, skipping phase 1, which the approach path sets at WATCH_TICKS.
        reaper.setPhase(2);
        world.addFreshEntity(reaper);

        Cinematic c = new Cinematic(player, reaper);
        // popTick 0 with ticks 0 makes the first handled tick since 1, so the post-pop steps start
        // right away, beginning with the teleport at 19.
        c.popTick = 0;
        ACTIVE.put(player.getUUID(), c);
    }

    public static boolean trigger(ServerPlayer player) {
        if (!CosmicHorrorConfig.get().totemReaper.enabled) return false;
        if (ACTIVE.containsKey(player.getUUID())) return false;
        return begin(player);
    }

    private static boolean begin(ServerPlayer player) {
        boolean holding = false;
        for (InteractionHand hand : InteractionHand.values()) {
            // Either hand counts; a totem elsewhere in the inventory is not enough.
            if (player.getItemInHand(hand).is(Items.TOTEM_OF_UNDYING)) {
                holding = true;
                break;
            }
        }
        if (!holding) return false;

        TotemReaperEntity reaper = spawnFarAway(player);
        if (reaper == null) return false;

        Cinematic c = new Cinematic(player, reaper);
        float[] pre = PRE_DAMAGE.get(player.getUUID());
        // With no recorded hit the drain starts from 40% of max health, for example 8.0 at 20 max;
        // the clamp then keeps it between 1.5 and max health.
        float preHealth = pre != null ? pre[0] : player.getMaxHealth() * 0.4F;
        float preAbsorption = pre != null ? pre[1] : 0.0F;
        c.drainFromHealth = Mth.clamp(preHealth, 1.5F, player.getMaxHealth());
        c.drainFromAbsorption = preAbsorption;
        // Health and absorption are reset to what they were before the last hit the damage hook
        // recorded.
        player.setHealth(c.drainFromHealth);
        player.setAbsorptionAmount(preAbsorption);
        ACTIVE.put(player.getUUID(), c);
        return true;
    }

    private static void tickAll() {
        Iterator<Map.Entry<UUID, Cinematic>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Cinematic c = it.next().getValue();
            // Med padcem je Reaper lahko že odstranjen, kinematika pa teče naprej.
            boolean falling = c.popTick >= 0 && (c.ticks - c.popTick) >= FALL_OFFSET;

            // Ends the cinematic if the player is gone, died other than by the cinematic's own
            // kill, or lost the reaper before the fall; once falling, a missing reaper is
            // tolerated.
            if (c.player.isRemoved() || c.player.hasDisconnected()
                    || (c.player.isDeadOrDying() && !c.killed)
                    || (!falling && c.reaper.isRemoved())) {
                // The light is cleared before retiring so the block is not left behind in the
                // world.
                clearGlowLight(c);
                retire(c);
                it.remove();
                continue;
            }

            // ticks is raised before tickCinematic runs, so the first tick handled is 1.
            c.ticks++;
            tickCinematic(c);
            if (!c.vanished) updateGlowLight(c);

            // After the kill the entry stays for 30 more ticks, then the reaper is retired and the
            // entry removed.
            if (c.killed && c.ticks - c.killedTick > WATCH_CORPSE_TICKS) {
                clearGlowLight(c);
                retire(c);
                it.remove();
            }
        }
    }

    private static void tickCinematic(Cinematic c) {
        ServerPlayer player = c.player;
        ServerLevel world = player.level();
        TotemReaperEntity reaper = c.reaper;
        int t = c.ticks;

        // Before a totem pop this branch runs the drain, sounds, darkness, approach and strike.
        if (c.popTick < 0) {
            if (t >= DRAIN_FROM_TICK && t <= DRAIN_UNTIL_TICK && t % 3 == 0) {
                // progress is 0 at tick 20 and 1 at tick 300; at tick 160 it is 0.5, so health
                // sits halfway between drainFromHealth and 1.
                float progress = (t - DRAIN_FROM_TICK) / (float) (DRAIN_UNTIL_TICK - DRAIN_FROM_TICK);
                player.setHealth(Mth.lerp(progress, c.drainFromHealth, 1.0F));
                if (c.drainFromAbsorption > 0.0F) {
                    // Absorption falls 1.6 times as fast and reaches 0 at progress 0.625, which is
                    // tick 195.
                    player.setAbsorptionAmount(Math.max(0.0F,
                            c.drainFromAbsorption * (1.0F - progress * 1.6F)));
                }
            }

            int beatEvery = t < WATCH_TICKS ? 25 : 14;
            if (t % beatEvery == 0) {
                world.playSound(null, player.blockPosition(), SoundEvents.WARDEN_HEARTBEAT,
                        SoundSource.HOSTILE, 1.6F, t < WATCH_TICKS ? 0.85F : 1.0F);
            }
            // With t below 100, this matches only tick 30.
            if (t % 90 == 30 && t < WATCH_TICKS) {
                world.playSound(null, reaper.blockPosition(), SoundEvents.WARDEN_SNIFF,
                        SoundSource.HOSTILE, 0.3F, 1.4F);
            }

            if (t == 140 || t == 210 || t == 270) {
                // The three ticks give darkness lasting 50, 90 and 140 ticks.
                int duration = t == 140 ? 50 : t == 210 ? 90 : 140;
                player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, duration, 0, false, false, false));
            }

            double dist = horizontalDistance(reaper.position(), player.position());
            if (t == WATCH_TICKS) {
                reaper.setPhase(1);
            }
            // Glides only after the watch period, and only while outside strike distance.
            if (t > WATCH_TICKS && dist > STRIKE_DISTANCE) {
                glideStep(world, c, reaper, player);
            }

            boolean drained = t > DRAIN_UNTIL_TICK;
            boolean close = dist <= STRIKE_DISTANCE + 0.3;
            // Fires at most once: after it either popTick is set and the post-pop branch runs, or
            // the entry is removed.
            if ((drained && close) || t >= STRIKE_LATEST_TICK) {
                strike(c);
            }
            return;
        }

        // Ticks since the pop, compared against each offset below.
        int since = t - c.popTick;

        if (since == TELEPORT_OFFSET) {
            teleportInFront(world, reaper, player);
            reaper.setPhase(2);
        }
        if (since == THROW_OFFSET) {
            reaper.setPhase(3);
            world.playSound(null, reaper.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 1.0F, 0.5F);
        }
        if (since == RAISE_OFFSET) {
            reaper.setPhase(4);
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 700, 0, false, false, false));
            world.playSound(null, player.blockPosition(), SoundEvents.SOUL_ESCAPE.value(),
                    SoundSource.HOSTILE, 0.8F, 0.35F);
        }
        if (since == ASCEND_OFFSET) {
            reaper.setPhase(5);
        }
        if (since == VANISH_OFFSET) {
            c.vanished = true;
            reaper.setInvisible(true);
            clearGlowLight(c);
        }
        if (since == DROP_OFFSET) {
            reaper.setPhase(6);
        }
        // Fall distance is reset every tick from 85 to 205 after the pop, so nothing built up in
        // that span carries into the drop.
        if (since > RAISE_OFFSET && since < FALL_OFFSET) {
            player.fallDistance = 0.0;
        }
        if (since == FALL_OFFSET) {
            reaper.setPhase(7);
            player.removeAllEffects();
            world.playSound(null, reaper.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP,
                    SoundSource.HOSTILE, 1.0F, 0.45F);
        }
        // From 210 ticks after the pop, a player on the ground, in water or in lava is killed;
        // without that, the kill comes at since 607.
        if (since > FALL_OFFSET + 3 && !c.killed) {
            // Igralec umre ob pristanku ali po izteku časa padca.
            boolean impact = player.onGround() || player.isInWater() || player.isInLava();
            if (impact || since > FALL_TIMEOUT + FALL_OFFSET) {
                c.killed = true;
                // killedTick starts the 30-tick corpse window that tickAll counts.
                c.killedTick = c.ticks;
                player.removeAllEffects();
                player.kill(world);
            }
        }
    }

    /** Smrtni udarec; če ga totem prestreže, se začne zadnji del kinematike. */
    private static void strike(Cinematic c) {
        // The flag is up only for this call, so the damage hook lets the 1000 magic damage
        // through.
        c.strikeInProgress = true;
        c.player.hurt(c.player.damageSources().magic(), 1000.0F);
        c.strikeInProgress = false;

        // Dead means no totem took the hit. In that case the reaper dissolves, and the
        // updateGlowLight call that follows in tickAll sees the removed reaper and clears the
        // light.
        if (c.player.isDeadOrDying()) {
            dissolve(c.reaper);
            ACTIVE.remove(c.player.getUUID());
        } else {
            // Still alive means a totem absorbed the hit; setting popTick moves the cinematic into
            // the post-pop sequence from the next tick.
            c.popTick = c.ticks;
        }
    }

    // Reaper drsi proti igralcu; bliže ko je, počasneje se premika.
    private static void glideStep(ServerLevel world, Cinematic c,
                                 TotemReaperEntity reaper, ServerPlayer player) {
        Vec3 pos = reaper.position();
        double dx = player.getX() - pos.x;
        double dz = player.getZ() - pos.z;
        double len = Math.sqrt(dx * dx + dz * dz);
        // This check is horizontal only; the move itself uses the full 3D delta, so the reaper
        // also closes the height gap.
        if (len < 0.01) return;

        Vec3 target = player.position();
        Vec3 delta = target.subtract(pos);
        double len3 = delta.length();
        if (len3 < 0.01) return;

        // Speed rises from 0.09 at 6 blocks or less to 0.22 at 36 or more; at 21 blocks it is 0.09
        // + 0.13 * 0.5 = 0.155.
        double speed = 0.09 + 0.13 * Mth.clamp((len3 - 6.0) / 30.0, 0.0, 1.0);
        // The step is capped at len3 - 4.0 so the reaper never moves closer than 4.0 blocks along
        // the 3D line; for example, at 4.1 blocks away the step is 0.1.
        double step = Math.min(speed, len3 - STRIKE_DISTANCE + 0.2);
        Vec3 next = pos.add(delta.scale(step / len3));

        // Yaw is taken from the position before the step, pointing at the player.
        float yaw = yawTowards(pos, target);
        reaper.snapTo(next.x, next.y, next.z, yaw, 0.0F);
        reaper.setYBodyRot(yaw);
    }

    private static void teleportInFront(ServerLevel world, TotemReaperEntity reaper, ServerPlayer player) {
        Vec3 from = reaper.position();
        double yawRad = Math.toRadians(player.getYRot());
        double hx = -Math.sin(yawRad);
        double hz = Math.cos(yawRad);
        double x = player.getX() + hx * CAUGHT_DISTANCE;
        double z = player.getZ() + hz * CAUGHT_DISTANCE;
        Vec3 snapped = groundSnap(world, player, x, player.getY(), z);
        Vec3 to = snapped != null ? snapped : new Vec3(x, player.getY(), z);

        // Smoke appears at both ends of the jump, 1.4 above the feet.
        world.sendParticles(ParticleTypes.LARGE_SMOKE, from.x, from.y + 1.4, from.z,
                18, 0.3, 0.9, 0.3, 0.01);
        float yaw = yawTowards(to, player.position());
        reaper.snapTo(to.x, to.y, to.z, yaw, 0.0F);
        reaper.setYBodyRot(yaw);
        reaper.setYHeadRot(yaw);
        world.sendParticles(ParticleTypes.LARGE_SMOKE, to.x, to.y + 1.4, to.z,
                18, 0.3, 0.9, 0.3, 0.01);
        world.playSound(null, BlockPos.containing(to), SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.HOSTILE, 0.6F, 0.32F);
        world.playSound(null, BlockPos.containing(to), SoundEvents.SOUL_ESCAPE.value(),
                SoundSource.HOSTILE, 1.0F, 0.45F);
    }

    /**
     * Postavi svetlobni blok ob glavi Reaperja in ga premika z njim.
     */
    private static void updateGlowLight(Cinematic c) {
        if (c.reaper.isRemoved()) {
            clearGlowLight(c);
            return;
        }
        ServerLevel world = (ServerLevel) c.reaper.level();
        // The light sits 1.6 above the reaper's feet, and nothing changes while that block
        // position stays the same.
        BlockPos want = BlockPos.containing(c.reaper.getX(), c.reaper.getY() + 1.6, c.reaper.getZ());
        if (want.equals(c.lightAt)) return;

        clearGlowLight(c);
        // Only air is replaced; where a block already stands no light is placed and lightAt stays
        // null.
        if (world.getBlockState(want).isAir()) {
            world.setBlockAndUpdate(want, Blocks.LIGHT.defaultBlockState().setValue(LightBlock.LEVEL, 9));
            c.lightAt = want;
        }
    }

    private static void clearGlowLight(Cinematic c) {
        if (c.lightAt == null) return;
        ServerLevel world = (ServerLevel) c.reaper.level();
        // Cleared only if it is still a light block, so a block placed there in the meantime
        // stays.
        if (world.getBlockState(c.lightAt).is(Blocks.LIGHT)) {
            world.setBlockAndUpdate(c.lightAt, Blocks.AIR.defaultBlockState());
        }
        c.lightAt = null;
    }

    /** Odstrani Reaperja; neviden izgine tiho, sicer z učinkom. */
    private static void retire(Cinematic c) {
        // Does nothing when the reaper is already gone, such as after dissolve in strike.
        if (c.reaper.isRemoved()) return;

        if (c.vanished) {
            c.reaper.discard();
        } else {
            dissolve(c.reaper);
        }
    }

    /** Reaper se razkroji v dim in duše. */
    private static void dissolve(TotemReaperEntity reaper) {
        if (reaper.isRemoved()) return;
        ServerLevel world = (ServerLevel) reaper.level();
        world.sendParticles(ParticleTypes.LARGE_SMOKE, reaper.getX(), reaper.getY() + 1.3, reaper.getZ(),
                50, 0.35, 1.0, 0.35, 0.015);
        world.sendParticles(ParticleTypes.SOUL, reaper.getX(), reaper.getY() + 1.3, reaper.getZ(),
                24, 0.3, 0.9, 0.3, 0.02);
        world.playSound(null, reaper.blockPosition(), SoundEvents.SOUL_ESCAPE.value(),
                SoundSource.HOSTILE, 1.2F, 0.6F);
        reaper.discard();
    }

    /** Postavi Reaperja daleč pred igralca, po možnosti na vidno mesto. */
    private static TotemReaperEntity spawnFarAway(ServerPlayer player) {
        ServerLevel world = player.level();
        double yawRad = Math.toRadians(player.getYRot());
        double hx = -Math.sin(yawRad);
        double hz = Math.cos(yawRad);

        TotemReaperEntity reaper = null;
        Vec3 chosen = null;
        // Tries nearer distances until one has ground and a clear line from the eyes to 2.4 above
        // it. If no spot has a clear line, chosen keeps the last grounded candidate, which is the
        // nearest distance that had ground.
        for (double dist : SPAWN_DISTANCES) {
            Vec3 candidate = groundSnap(world, player, player.getX() + hx * dist,
                                         player.getY(), player.getZ() + hz * dist);
            if (candidate == null) continue;
            // Prednost ima mesto, ki ga igralec vidi; sicer ostane zadnje najdeno.
            Vec3 eye = player.getEyePosition();
            Vec3 head = candidate.add(0, 2.4, 0);
            // Only block colliders are tested and fluids are ignored; MISS means no block lies
            // between the eyes and that point.
            var hit = world.clip(new net.minecraft.world.level.ClipContext(eye, head,
                    net.minecraft.world.level.ClipContext.Block.COLLIDER,
                    net.minecraft.world.level.ClipContext.Fluid.NONE, player));
            if (hit.getType() == net.minecraft.world.phys.HitResult.Type.MISS) {
                chosen = candidate;
                break;
            }
            chosen = candidate;
        }
        // Null when none of the four distances has ground, and begin then returns false.
        if (chosen == null) return null;

        reaper = ModEntities.TOTEM_REAPER.create(world, EntitySpawnReason.EVENT);
        if (reaper == null) return null;
        float yaw = yawTowards(chosen, player.position());
        reaper.snapTo(chosen.x, chosen.y, chosen.z, yaw, 0.0F);
        reaper.setYBodyRot(yaw);
        reaper.setYHeadRot(yaw);
        reaper.setVictimId(player.getUUID());
        world.addFreshEntity(reaper);
        return reaper;
    }

    /**
     * Poišče trdna tla s tremi prostimi bloki nad njimi.
     * @param y          referenčna višina iskanja
     */
    private static Vec3 groundSnap(ServerLevel world, ServerPlayer player,
                                   double x, double y, double z) {
        // Scans 17 levels from top to bottom, 6 above to 10 below y, so the highest suitable floor
        // in that range wins.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.floor(x), 0, Mth.floor(z));
        int top = Mth.floor(y) + 6;
        int bottom = Mth.floor(y) - 10;
        for (int scanY = top; scanY >= bottom; scanY--) {
            pos.setY(scanY);
            // A redstone-conducting block serves as the floor, and the three blocks above it must
            // have empty collision shapes.
            if (world.getBlockState(pos).isRedstoneConductor(world, pos)) {
                boolean room = true;
                for (int up = 1; up <= 3; up++) {
                    pos.setY(scanY + up);
                    if (!world.getBlockState(pos).getCollisionShape(world, pos).isEmpty()) {
                        room = false;
                        break;
                    }
                }
                // Stands on top of the floor block, keeping the exact x and z that were passed in.
                if (room) return new Vec3(x, scanY + 1.0, z);
            }
        }
        return null;
    }

    private static double horizontalDistance(Vec3 a, Vec3 b) {
        double dx = a.x - b.x;
        double dz = a.z - b.z;
        return Math.sqrt(dx * dx + dz * dz);
    }

    private static float yawTowards(Vec3 from, Vec3 to) {
        // Yaw 0 faces +Z; a target one block toward +X gives atan2(-1, 0), which is -90 degrees.
        return (float) Math.toDegrees(Math.atan2(-(to.x - from.x), to.z - from.z));
    }
}
