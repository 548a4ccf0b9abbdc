/*
 * Turns some early-morning wake-ups into a short nightmare. The player is moved into a stone
 * tunnel in a separate dimension, hears deepslate noises that grow denser, and then is returned to
 * their saved spot. A sleep-stop handler and trigger start a dream through begin, which stores it
 * in the static ACTIVE map by UUID. The end-of-tick loop advances each dream, extends the tunnel
 * along X as the player walks, and plays sounds. When the time is up or the player is dying, it
 * calls wake and removes the entry.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.compat.EntitySleepEvents;
import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class FalseAwakening {

    /**
     * begin returns false without changing anything if this dimension is not loaded.
     */
    public static final ResourceKey<Level> NIGHTMARE_DIM = ResourceKey.create(
            Registries.DIMENSION,
            Identifier.fromNamespaceAndPath("korkumodu", "nightmare_dim"));

    /**
     * The tunnel floor height; the walkable space runs along X at z -1..1, three blocks tall.
     */
    private static final int FLOOR_Y = 32;
    /**
     * Blocks kept carved on each side of the player's X.
     */
    private static final int SEGMENT = 48;
    /**
     * Upper bound on dream length, applied in begin.
     */
    private static final int MAX_TICKS = 600; // 30sn güvenlik
    private static final Random RANDOM = new Random();
    private static final Map<UUID, Dream> ACTIVE = new HashMap<>();

    /**
     * Remembers where and how the player stood before the dream so wake can restore it, plus the X
     * range already carved.
     */
    private static final class Dream {
        final ResourceKey<Level> homeWorld;
        final Vec3 homePos;
        final float homeYaw;
        final float homePitch;
        final BlockPos bedPos;
        final int lengthTicks;
        int ticks;
        int nextSoundTick;
        int carvedMinX;
        int carvedMaxX;

        Dream(ServerPlayer player, BlockPos bedPos, int lengthTicks) {
            this.homeWorld = player.level().dimension();
            this.homePos = player.position();
            this.homeYaw = player.getYRot();
            this.homePitch = player.getXRot();
            this.bedPos = bedPos;
            this.lengthTicks = lengthTicks;
        }
    }

    private FalseAwakening() {
    }

    public static void register() {
        EntitySleepEvents.STOP_SLEEPING.register((entity, sleepingPos) -> {
            if (!(entity instanceof ServerPlayer player) || player.level().isClientSide()) {
                return;
            }
            CosmicHorrorConfig.FalseAwakening cfg = CosmicHorrorConfig.get().falseAwakening;
            if (!cfg.enabled || ACTIVE.containsKey(player.getUUID())) {
                return;
            }
            // Only wake-ups in the first 2000 ticks of the day qualify.
            long time = Sky.dayTime(player.level()) % 24000L;
            if (time >= 2000L) {
                return;
            }
            // A chance of 0.2 passes one time in five. Rotation is checked after the roll, so a
            // failed roll uses no pool slot.
            if (RANDOM.nextDouble() >= cfg.chance) {
                return;
            }
            if (EventRotation.tryFire(player,"falseawakening")) begin(player, sleepingPos);
        });

        ServerTickEvents.END_SERVER_TICK.register(FalseAwakening::tickAll);
    }

    /** Uyku olayı olmadan rüyayı başlatır. */
    public static boolean trigger(ServerPlayer player) {
        // Skips the enabled flag, the time window, the chance roll and rotation; only an already
        // active dream blocks it.
        if (ACTIVE.containsKey(player.getUUID())) {
            return false;
        }
        return begin(player, player.blockPosition());
    }

    private static boolean begin(ServerPlayer player, BlockPos bedPos) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return false;
        }
        ServerLevel nightmare = server.getLevel(NIGHTMARE_DIM);
        if (nightmare == null) {
            return false;
        }

        CosmicHorrorConfig.FalseAwakening cfg = CosmicHorrorConfig.get().falseAwakening;
        // Length is min plus a random 0..(max-min) seconds, converted to ticks and clamped to
        // 20..600. Min 10 and max 20 give 200 to 400 ticks, and a 60 s result is cut to 600.
        int length = Math.max(20, Math.min(MAX_TICKS,
                (cfg.minSeconds + RANDOM.nextInt(Math.max(1, cfg.maxSeconds - cfg.minSeconds + 1))) * 20));
        Dream dream = new Dream(player, bedPos == null ? player.blockPosition() : bedPos, length);

        BlockPos start = new BlockPos(0, FLOOR_Y, 0);
        // Carves x -48..48 before the teleport, so the player arrives in an open tunnel.
        carveSlices(nightmare, -SEGMENT, SEGMENT);
        dream.carvedMinX = -SEGMENT;
        dream.carvedMaxX = SEGMENT;

        player.teleportTo(nightmare, start.getX() + 0.5, FLOOR_Y, start.getZ() + 0.5,
                Set.of(), 90.0F, 0.0F, false);
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0;
        // All effects are cleared and not given back on wake. Saturation outlasts the dream by 40
        // ticks and is hidden, with no particles or icon.
        player.removeAllEffects();
        player.addEffect(new MobEffectInstance(MobEffects.SATURATION, length + 40, 0, false, false, false));

        // The first sound comes 60 to 99 ticks in.
        dream.nextSoundTick = 60 + RANDOM.nextInt(40);
        ACTIVE.put(player.getUUID(), dream);
        return true;
    }

    private static void tickAll(MinecraftServer server) {
        if (ACTIVE.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Dream>> it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Dream> entry = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            Dream dream = entry.getValue();
            // An offline player's ticks do not advance, so the dream resumes from the same point
            // when they return.
            if (player == null || player.hasDisconnected()) {
                continue; // kept until the player returns, to be woken
            }

            dream.ticks++;

            // Dying also ends the dream early, after the player is teleported home.
            if (dream.ticks >= dream.lengthTicks || player.isDeadOrDying()) {
                wake(player, dream);
                it.remove();
            } else {
                keepTunnelAhead(player, dream);
                tickSounds(player, dream);
            }
        }
    }

    private static void keepTunnelAhead(ServerPlayer player, Dream dream) {
        // If the player has left the nightmare dimension some other way, nothing is carved, but
        // the timer keeps running.
        if (player.level().dimension() != NIGHTMARE_DIM) {
            return;
        }
        ServerLevel world = player.level();
        int x = player.getBlockX();
        // Only the new slices are carved. With carvedMaxX 48 and the player at x 10: 58 > 48, so
        // 49..58 are carved and the maximum becomes 58.
        if (x + SEGMENT > dream.carvedMaxX) {
            carveSlices(world, dream.carvedMaxX + 1, x + SEGMENT);
            dream.carvedMaxX = x + SEGMENT;
        }
        if (x - SEGMENT < dream.carvedMinX) {
            carveSlices(world, x - SEGMENT, dream.carvedMinX - 1);
            dream.carvedMinX = x - SEGMENT;
        }
    }

    /**
     * fromX..toX aralığında 3x3 kesitli bir tünel oyar; çevresindeki boş
     * blokları koyu taşla kapatır (zemin, duvarlar ve tavan).
     */
    private static void carveSlices(ServerLevel world, int fromX, int toX) {
        // Each slice is a 5-wide, 5-tall cross-section: the inner 3x3 becomes air, and the
        // surrounding shell is filled with deepslate only where it is air. Flag 2 sends the change
        // to clients without neighbour updates.
        for (int x = fromX; x <= toX; x++) {
            for (int y = FLOOR_Y - 1; y <= FLOOR_Y + 3; y++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    boolean inside = z >= -1 && z <= 1 && y >= FLOOR_Y && y <= FLOOR_Y + 2;
                    if (inside) {
                        if (!world.getBlockState(pos).isAir()) {
                            world.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
                        }
                    } else if (world.getBlockState(pos).isAir()) {
                        world.setBlock(pos, Blocks.DEEPSLATE.defaultBlockState(), 2);
                    }
                }
            }
        }
    }

    private static void tickSounds(ServerPlayer player, Dream dream) {
        if (dream.ticks < dream.nextSoundTick) {
            return;
        }
        // Sıklık zamanla artar: uyanmaya yaklaştıkça sesler sıklaşır.
        float progress = (float) dream.ticks / dream.lengthTicks;
        // At progress 0.5 the gap is 80 - 31 = 49, minus 0..9, with a floor of 12 ticks.
        int gap = (int) (80.0F - 62.0F * progress); // 80 → 18 tick
        dream.nextSoundTick = dream.ticks + Math.max(12, gap - RANDOM.nextInt(10));

        ServerLevel world = player.level();
        // The source sits 6 to 32 blocks along X on either side, at the player's z, so it falls
        // inside the tunnel line.
        double along = (RANDOM.nextBoolean() ? 1 : -1) * (6.0 + RANDOM.nextDouble() * 26.0);
        double x = player.getX() + along;
        double y = player.getY() + (RANDOM.nextDouble() - 0.5);
        double z = player.getZ();
        float volume = 1.0F;
        float pitch = 0.85F + RANDOM.nextFloat() * 0.25F;

        int roll = RANDOM.nextInt(100);
        SoundEvent sound;
        // In the first quarter of the dream only step sounds play, whatever the roll.
        if (progress < 0.25F) {
            sound = SoundEvents.DEEPSLATE_STEP; // ilk anlarda yalnızca adım sesi
        } else if (roll < 45) {
            sound = SoundEvents.DEEPSLATE_STEP;
        } else if (roll < 65) {
            sound = SoundEvents.DEEPSLATE_BREAK;
        } else if (roll < 78) {
            sound = SoundEvents.DEEPSLATE_PLACE;
        } else if (roll < 90) {
            sound = SoundEvents.DEEPSLATE_HIT;
            volume = 0.7F;
        } else {
            sound = SoundEvents.DEEPSLATE_STEP; // yaklaşan ayak sesi
            volume = 0.9F;
            // Three extra steps follow 3, 6 and 9 ticks later, each 0.6 blocks further from the
            // player along X, on the same side.
            for (int i = 1; i <= 3; i++) {
                double bx = x + i * 0.6 * Math.signum(along);
                int delay = i * 3;
                CosmicHorror.queueServerWork(delay,
                        () -> world.playSound(null, bx, y, z, SoundEvents.DEEPSLATE_STEP,
                                SoundSource.HOSTILE, 0.9F, 0.95F));
            }
        }
        // The chosen sound plays in every branch, including the one that queues extra steps.
        world.playSound(null, x, y, z, sound, SoundSource.HOSTILE, volume, pitch);
    }

    private static void wake(ServerPlayer player, Dream dream) {
        MinecraftServer server = player.level().getServer();
        // If the home dimension is missing, the player stays where they are, but motion, fall
        // distance and effects are still reset.
        ServerLevel home = server == null ? null : server.getLevel(dream.homeWorld);
        if (home != null) {
            player.teleportTo(home, dream.homePos.x, dream.homePos.y, dream.homePos.z,
                    Set.of(), dream.homeYaw, dream.homePitch, false);
        }
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0;
        player.removeAllEffects();

        // Uyanınca ev dünyasının zamanını sabaha çek.
        if (home != null) {
            // Sets the home dimension's day time to 1000.
            Sky.setDayTime(home, 1000L);
        }
    }
}
