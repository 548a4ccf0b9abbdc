package com.zalmevia.cosmichorror.registry;

import net.neoforged.neoforge.registries.RegisterEvent;

/** The mod's blocks. It has none yet; the hook keeps the registration order in one place. */
public final class ModBlocks {

    private ModBlocks() {
    }

    /**
     * This registers nothing yet and leaves the event untouched.
     */
    public static void register(RegisterEvent event) {
    }
}
