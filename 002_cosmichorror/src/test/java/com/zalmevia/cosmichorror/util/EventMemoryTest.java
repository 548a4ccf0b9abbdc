/*
 * Checks that event memory's timers and pool are written out with the overworld's saved data and
 * read back by a second server.
 */
package com.zalmevia.cosmichorror.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class EventMemoryTest {
    @Test
    void timerAndPoolSurviveAReloadOfTheSavedData() throws Exception {
        MinecraftServer server = new MinecraftServer();
        EventMemory memory = EventMemory.get(server);
        memory.setTimer("test.timer", 4242L);
        memory.remember("test.first", 2);
        // The assertions below expect the first of these three entries to be gone after reload and
        // the third kept.
        memory.remember("test.second", 2);
        memory.remember("test.third", 2);
        // The save must finish here, before the second server loads, so the reload sees these
        // values.
        server.overworld().getDataStorage().saveAndJoin();

        // A fresh server instance, so the check goes through the saved data.
        EventMemory reloaded = EventMemory.get(new MinecraftServer());
        assertEquals(4242L, reloaded.timer("test.timer"));
        assertFalse(reloaded.poolContains("test.first"));
        assertTrue(reloaded.poolContains("test.third"));
    }
}
