package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.registry.ModSounds;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side presence of the anomaly site, derived from the synced {@link AwarenessClient} state.
 * <p>
 * Near the site it feeds:
 * <ul>
 *   <li><b>Ash</b> — flakes drifting toward the site, more of them with more awareness;</li>
 *   <li><b>Ink</b> — occasional ink bursts once awareness is past half;</li>
 *   <li><b>Murmurs</b> — sparse ambient sounds while the anomaly is shown.</li>
 * </ul>
 * The geometry is drawn by {@link com.zalmevia.cosmichorror.client.render.AnomalyRenderer}.
 */
public final class AnomalyClient {
    /** Fade-in per tick; fading out is four times faster. */
    private static final float FADE_PER_TICK = 0.0038f;
    /**
     * Measured horizontally only; height does not matter.
     */
    private static final double AMBIENCE_RADIUS = 30;
    private static final Random RANDOM = new Random();

    /**
     * Null means there is no site; centre() and sphereCentre() then return null.
     */
    private static BlockPos site;
    /** 0 = hidden, 1 = fully manifested. */
    private static float shown;
    /**
     * Counts down only while the site is shown and the player is within range. It starts at 0, so
     * the first murmur plays on the first eligible tick.
     */
    private static int soundCooldown;

    private AnomalyClient() {
    }

    public static void setSite(BlockPos pos) {
        site = pos;
    }

    public static void forget() {
        site = null;
        shown = 0;
    }

    public static BlockPos site() {
        return site;
    }

    /** 0..1 — the geometry fades in and out with this. */
    public static float presence() {
        return shown;
    }

    /** World-space centre of the site column. */
    public static Vec3 centre() {
        return site == null ? null : new Vec3(site.getX() + 0.5, site.getY(), site.getZ() + 0.5);
    }

    /** The sphere's centre — 1.4 blocks below the site centre. */
    public static Vec3 sphereCentre() {
        Vec3 c = centre();
        return c == null ? null : c.add(0, -1.4f, 0);
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel world = mc.level;
        if (player == null || world == null || site == null || world.dimension() != Level.OVERWORLD) {
            // The fade-out step is 0.0152, so going from 1 to 0 takes about 66 ticks. Fading in at
            // 0.0038 takes about 263 ticks.
            shown = Math.max(0, shown - FADE_PER_TICK * 4); // no site or not in the overworld: fade out
            return;
        }

        // The site only builds up at full awareness. Anything less, or awareness disabled, fades
        // it out.
        boolean earned = AwarenessClient.enabled() && AwarenessClient.level() >= AwarenessClient.max();
        shown = earned ? Math.min(1, shown + FADE_PER_TICK) : Math.max(0, shown - FADE_PER_TICK * 4);

        Vec3 centre = centre();
        double flat = Math.hypot(player.getX() - centre.x, player.getZ() - centre.z);
        if (flat > AMBIENCE_RADIUS) return;

        // Ranges over 0..1; max is floored at 1 so the division cannot be by zero.
        float presence = AwarenessClient.enabled()
            ? (float) AwarenessClient.level() / Math.max(1, AwarenessClient.max())
            : 0f;
        ash(world, centre, flat, presence);
        if (shown > 0) murmur(world, player, flat);
    }

    /** Drifting flakes — more of them close up and with more awareness, always tending inward. */
    private static void ash(ClientLevel world, Vec3 centre, double flat, float presence) {
        // Quadratic in presence: 0 gives 1 flake, 0.5 gives 4, 1 gives 12. Beyond 14 blocks the
        // count is halved (12 becomes 6), with a minimum of 1.
        int count = 1 + Math.round(presence * presence * 11f);
        if (flat > 14) count = Math.max(1, count / 2);
        for (int i = 0; i < count; i++) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            // Flakes spawn in a ring 2 to 19 blocks from the centre.
            double radius = 2 + RANDOM.nextDouble() * 17;
            double x = centre.x + Math.cos(angle) * radius;
            double z = centre.z + Math.sin(angle) * radius;
            double y = centre.y + RANDOM.nextDouble() * (2 + presence * 14f);
            // The direction is taken at the site's height, so the drift is horizontal toward the
            // centre. Speed runs from 0.006 at presence 0 to 0.02 at presence 1.
            Vec3 drift = centre.subtract(x, centre.y, z).normalize().scale(0.006 + 0.014 * presence);
            world.addParticle(RANDOM.nextInt(4) == 0 ? ParticleTypes.SQUID_INK : ParticleTypes.ASH,
                x, y, z, drift.x, -0.004, drift.z);
        }
        // At high awareness, occasional ink bursts scattered over the site.
        if (presence > 0.5f && RANDOM.nextFloat() < (presence - 0.5f) * 1.6f) {
            double angle = RANDOM.nextDouble() * Math.PI * 2;
            double radius = RANDOM.nextDouble() * 17;
            world.addParticle(ParticleTypes.SQUID_INK,
                centre.x + Math.cos(angle) * radius, centre.y + 0.4 + RANDOM.nextDouble() * 6,
                centre.z + Math.sin(angle) * radius,
                (RANDOM.nextDouble() - 0.5) * 0.9, (RANDOM.nextDouble() - 0.5) * 0.5,
                (RANDOM.nextDouble() - 0.5) * 0.9);
        }
    }

    /** Distant ambient murmurs — quiet and sparse, played locally at the player and louder
     * closer to the site. */
    private static void murmur(ClientLevel world, LocalPlayer player, double flat) {
        if (--soundCooldown > 0) return;
        // The next murmur comes 190 to 509 ticks later.
        soundCooldown = 190 + RANDOM.nextInt(320);
        // near is 1 at the centre and 0 at AMBIENCE_RADIUS, so volume ranges from 0.16 to 0.46.
        float near = (float) net.minecraft.util.Mth.clamp(1.0 - flat / AMBIENCE_RADIUS, 0, 1);
        world.playLocalSound(player.getX(), player.getY(), player.getZ(),
            RANDOM.nextBoolean() ? ModSounds.VOIDMOOD : ModSounds.SIFRELIAMBIYANS,
            SoundSource.AMBIENT, 0.16f + 0.3f * near, 0.52f + RANDOM.nextFloat() * 0.22f, false);
    }
}
