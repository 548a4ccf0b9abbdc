/*
 * Checks that EventPace leaves delays and chances unchanged with fast mode off, and with it on
 * turns a 400 delay into 100 and a 0.1 chance into 0.4, capping the result at 1.
 */
package com.zalmevia.cosmichorror.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zalmevia.cosmichorror.TestHost;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import org.junit.jupiter.api.Test;

class EventPaceTest {
    @Test
    void fastModeScalesDelaysAndChances() {
        assertNotNull(TestHost.DEV); // the host has loaded the mod, which registered the config
        // The config object is shared across tests, so the flag is saved here and put back at the
        // end.
        boolean was = CosmicHorrorConfig.get().general.fastMode;
        CosmicHorrorConfig.get().general.fastMode = false;
        assertEquals(400, EventPace.delay(400));
        assertEquals(0.1, EventPace.chance(0.1), 1e-9);
        CosmicHorrorConfig.get().general.fastMode = true;
        assertEquals(100, EventPace.delay(400));
        assertEquals(0.4, EventPace.chance(0.1), 1e-9);
        // Here 0.5 times four would be 2.0, yet 1.0 is expected, so chances are clamped to a valid
        // probability.
        assertEquals(1.0, EventPace.chance(0.5), 1e-9);
        CosmicHorrorConfig.get().general.fastMode = was;
    }
}
