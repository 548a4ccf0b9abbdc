package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariant;
import net.minecraft.world.phys.AABB;

/**
 * Werewolf haunting.
 *
 * <p>
 * Between config-defined moon times, any wolf owned by a nearby player may snap into a "haunted"
 * state: it becomes angry for a short time, plays a sound, leaps in a random direction
 * and looks toward where it leaps.
 * Driven both by
 * a once-per-second server tick and by {@link #trigger}.
 * </p>
 */
public class HauntedPets {

    private static final Random RANDOM = new Random();

    /** Registers the once-per-second haunting tick. */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.WolfHaunt cfg = CosmicHorrorConfig.get().wolfHaunt;
            // Nothing runs while disabled or before EventGate is ready.
            if (!cfg.enabled || !EventGate.ready()) return;

            // Once every 20 ticks, so chancePerSecond is rolled once a second for each wolf.
            if (server.getTickCount() % 20 == 0) {
                for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                    // Time of day in 0..23999; the window includes both ends, and moonStartTime
                    // must not exceed moonEndTime for any time to match.
                    long time = Sky.dayTime(player.level()) % 24000L;
                    boolean isMoonTime = (time >= cfg.moonStartTime && time <= cfg.moonEndTime);

                    if (isMoonTime) {
                        // The player's block grown by radius each way: radius 16 gives a 33-block
                        // cube.
                        AABB area = new AABB(player.blockPosition()).inflate(cfg.radius);
                        player.level()
                                .getEntitiesOfClass(
                                        Wolf.class,
                                        area,
                                        w -> w.isTame() && w.getOwner() == player)
                                .forEach(w -> {
                                    // Each wolf rolls on its own, so several may be haunted in the
                                    // same second.
                                    if (RANDOM.nextDouble() < cfg.chancePerSecond) {
                                        hauntWolf(w);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Haunts every tamed wolf owned by {@code player} within the configured radius.
     */
    public static void trigger(ServerPlayer player) {
        // No enabled check, moon time or chance here: every owned wolf in range is haunted.
        CosmicHorrorConfig.WolfHaunt cfg = CosmicHorrorConfig.get().wolfHaunt;
        AABB area = new AABB(player.blockPosition()).inflate(cfg.radius);
        player.level()
                .getEntitiesOfClass(
                        Wolf.class,
                        area,
                        w -> w.isTame() && w.getOwner() == player)
                .forEach(HauntedPets::hauntWolf);
    }

    /**
     * The actual haunting: anger timer, sound, random jump and look direction.
     */
    private static void hauntWolf(Wolf wolf) {
        // 100 ticks, 5 seconds of anger.
        wolf.setRemainingPersistentAngerTime(100);
        wolf
                .level()
                .playSound(
                        null, wolf.blockPosition(), SoundEvents.WOLF_SOUNDS.get(WolfSoundVariant.SoundSet.CLASSIC).growlSound(), SoundSource.NEUTRAL, 1.0f,
                        0.8f + RANDOM.nextFloat() * 0.3f);

        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // A push of 0.25 sideways in a random direction plus 0.42 upward, the vanilla jump speed.
        wolf.setDeltaMovement(Math.cos(angle) * 0.25, 0.42, Math.sin(angle) * 0.25);
        // hurtMarked has the server send the new velocity to clients.
        wolf.hurtMarked = true;
        // Looks at the point 4 blocks along the leap, at eye height.
        wolf.getLookControl().setLookAt(
                wolf.getX() + Math.cos(angle) * 4,
                wolf.getEyeY(),
                wolf.getZ() + Math.sin(angle) * 4,
                30.0f,
                30.0f);
    }
}
