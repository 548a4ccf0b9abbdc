package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Set;

/**
 * Director's mode ({@code /cosmichorror manual}): while on, nothing fires on its own and only
 * {@code /cosmichorror event ...} starts events.
 */
public final class ManualMode {

    /** Events that still run in Director's mode: no command stands in for them. */
    private static final Set<String> EXEMPT = Set.of("falseawakening");

    /**
     * Static holder; never instantiated.
     */
    private ManualMode() {
    }

    public static boolean on() {
        return CosmicHorrorConfig.get().general.manualOnly;
    }

    /** Whether Director's mode keeps this event from firing on its own. */
    public static boolean blocks(String eventId) {
        // Exempt events keep firing on their own even when manual mode is on.
        return on() && !EXEMPT.contains(eventId);
    }
}
