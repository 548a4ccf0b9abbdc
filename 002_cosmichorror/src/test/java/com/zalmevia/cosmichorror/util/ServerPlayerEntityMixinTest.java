/*
 * Checks that a player's awareness level carries over to the new player object that a respawn
 * returns, reading it from that new object.
 */
package com.zalmevia.cosmichorror.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevia.cosmichorror.TestHost;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class ServerPlayerEntityMixinTest {
    @Test
    void awarenessSurvivesRespawn() {
        ServerPlayer player = TestHost.join("Ghost");
        Awareness.set(player, 25);
        ServerPlayer respawned = StandInHost.server.getPlayerList().respawn(player, false);
        assertEquals(25, Awareness.get(respawned));
    }
}
