package com.zalmevia.cosmichorror.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The sky clock in one place: day time, the sun's course, the moon's phase and sky attributes,
 * for both the server and the client level.
 */
public final class Sky {
    /**
     * One full day in ticks, which also means one moon phase.
     */
    private static final long DAY = 24000L;

    private Sky() {
    }

    public static long dayTime(Level level) {
        return level.getDayTime();
    }

    public static void setDayTime(ServerLevel level, long time) {
        level.setDayTime(time);
    }

    /** The sun's course through the day, 0..1: 0 at noon, 0.5 at midnight. */
    public static float dayFraction(Level level) {
        // This shifts by a quarter day so that 6000 (noon) maps to 0 and 18000 (midnight) maps to
        // 12000 / 24000 = 0.5. floorMod keeps negative times within 0..1.
        double linear = Math.floorMod(dayTime(level) - DAY / 4, DAY) / (double) DAY;
        double eased = 0.5 - Math.cos(linear * Math.PI) / 2.0;
        // The result is two parts linear course and one part cosine ease. Both agree at 0, 0.5 and
        // 1, so midnight gives (1.0 + 0.5) / 3 = 0.5.
        return (float) (linear * 2.0 + eased) / 3.0f;
    }

    /** Moon phase 0..7, one step a day. */
    public static int moonPhase(Level level) {
        // This counts whole days, eight to a cycle, so day 9 gives phase 1. floorMod keeps the
        // phase within 0..7 for negative times.
        return (int) Math.floorMod(dayTime(level) / DAY, 8L);
    }

    /** The attribute's value at a position, e.g. the sky colour as ARGB. */
    public static <T> T sample(Level level, EnvironmentAttribute<T> attribute, Vec3 position) {
        return level.environmentAttributes().getValue(attribute, position);
    }
}
