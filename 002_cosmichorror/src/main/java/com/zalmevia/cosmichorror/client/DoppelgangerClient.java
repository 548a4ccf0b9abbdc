package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.entity.DoppelgangerEntity;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.util.Mth;

/** Client-side rendering math for the doppelgänger's final stage. */
public final class DoppelgangerClient {

    /**
     * About 45 degrees, the full roll once the ease completes.
     */
    private static final float TILT = 0.785f;

    private DoppelgangerClient() {}

    /**
     * Sideways neck tilt (radians) — a slow roll that builds across phase 2.
     * 0 in the first two phases, then eases out to {@link #TILT} by ~10 ticks
     * in (driven by the entity's phase + tickCount).
     */
    public static float headRoll(DoppelgangerEntity entity, float tickDelta) {
        if (entity.getPhase() < 2) return 0.0f;
        // Counted from the latched start plus the partial tick, e.g. 5 ticks in gives t = 0.5,
        // smoothstep 0.5, roll about 0.39.
        float age = entity.tickCount - phaseStart(entity) + tickDelta;
        float t = Mth.clamp(age / 10.0f, 0.0f, 1.0f);
        return TILT * (t * t * (3.0f - 2.0f * t)); // smoothstep ease
    }

    /**
     * A gentle arm tremor during phase 2 — small random yaw/pitch offsets for
     * the arm pose. null when steady (every other phase or before the tremor
     * starts), so non-final renders are untouched.
     */
    public static float[] tremor(DoppelgangerEntity entity) {
        if (entity.getPhase() != 2) return null;
        int age = entity.tickCount - phaseStart(entity);
        if (age < 12) return null; // settles before it begins to shake
        // ramps up to full over 45 ticks, then holds
        float amp = 0.02f + 0.06f * Mth.clamp((age - 12) / 45.0f, 0.0f, 1.0f);
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // A new array on every call. Yaw spans ±amp and pitch ±amp/2, so at full strength (0.08)
        // yaw stays within ±0.08 and pitch within ±0.04.
        return new float[]{
                (r.nextFloat() - 0.5f) * amp * 2.0f,
                (r.nextFloat() - 0.5f) * amp}; // {yaw, pitch}
    }

    /** The tick the final phase began on, latched the first time it is asked for. */
    private static int phaseStart(DoppelgangerEntity entity) {
        // Negative means unset; the render path latches the first tick it is asked on, not the
        // tick the phase changed.
        if (entity.cosmichorror$finalStartAge < 0) {
            entity.cosmichorror$finalStartAge = entity.tickCount;
        }
        return entity.cosmichorror$finalStartAge;
    }
}
