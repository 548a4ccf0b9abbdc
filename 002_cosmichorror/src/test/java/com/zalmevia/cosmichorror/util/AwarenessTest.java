/*
 * Checks that set and add clamp the awareness level to 0..max, that add returns the new level, and
 * that the level is stored under the "awareness" key of persistent data.
 */
package com.zalmevia.cosmichorror.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevia.cosmichorror.TestHost;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class AwarenessTest {
    @Test
    void setAndAddClampAndKeepTheLevelInPersistentData() {
        ServerPlayer player = TestHost.join("Seer");
        Awareness.set(player, Awareness.max() + 50);
        assertEquals(Awareness.max(), Awareness.get(player));
        // From max, subtracting max + 1 would give -1, which clamps to 0.
        assertEquals(0, Awareness.add(player, -Awareness.max() - 1));
        assertEquals(7, Awareness.add(player, 7));
        assertEquals(7, ((PersistentDataHolder) player).cosmichorror$getPersistentData().getIntOr("awareness", -1));
    }
}
