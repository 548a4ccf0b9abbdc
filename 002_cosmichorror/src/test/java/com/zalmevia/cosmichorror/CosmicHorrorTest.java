/*
 * Server-side command tests run through TestHost. Each test sends a /cosmichorror line as a player
 * and checks the lines recorded while it ran; some also read mod state or the saved config file.
 * All tests share one booted host and the owner DEV, so state a test changes carries over to the
 * tests after it.
 */
package com.zalmevia.cosmichorror;

import static com.zalmevia.cosmichorror.TestHost.DEV;
import static com.zalmevia.cosmichorror.TestHost.has;
import static com.zalmevia.cosmichorror.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.client.AwarenessClient;
import com.zalmevia.cosmichorror.events.ManualMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class CosmicHorrorTest {
    @Test
    void eventListAnswersWithTheCatalog() {
        // The catalog reply must contain its heading and an entry starting with disquiet followed
        // by a space.
        List<String> chat = run(DEV, "/cosmichorror event list");
        assertTrue(has(chat, "Cosmic Horror events"));
        assertTrue(has(chat, "disquiet "));
    }

    @Test
    void manualOnTurnsAmbientEventsOffAndSaves() throws Exception {
        // Manual mode must be on in memory and written to config/cosmichorror.json. Turning it off
        // afterwards lets later tests see ambient events again.
        run(DEV, "/cosmichorror manual on");
        assertTrue(ManualMode.on());
        assertTrue(Files.readString(Path.of("config/cosmichorror.json")).contains("\"manualOnly\": true"));
        run(DEV, "/cosmichorror manual off");
    }

    @Test
    void awarenessSetIsReportedAndSentToTheClient() {
        // Setting the level sends a packet on the cosmichorror:awareness channel, and the plain
        // query then reports 40.
        assertTrue(has(run(DEV, "/cosmichorror awareness set 40"), "channel=cosmichorror:awareness"));
        assertTrue(has(run(DEV, "/cosmichorror awareness"), "awareness: §f40"));
        StandInHost.tick(2); // the payload's work, then the handler's own, run on client ticks
        assertEquals(40, AwarenessClient.level());
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        // A freshly joined player, unlike the owner DEV, has no rights to the command. It
        // therefore reads as unknown and no catalog lines appear.
        List<String> chat = run(TestHost.join("Guest"), "/cosmichorror event list");
        assertTrue(has(chat, "Unknown or incomplete command"));
        assertFalse(has(chat, "Cosmic Horror events"));
    }

    @Test
    void explosionBreaksNoBlock() {
        ServerLevel level = DEV.level();
        BlockPos pos = new BlockPos(5, 64, 5);
        level.setBlockAndUpdate(pos, Blocks.COBBLESTONE.defaultBlockState());
        // A power 4 TNT-style blast is centred half a block above the cobblestone at 5,64,5. The
        // block must still be cobblestone afterwards, meaning explosions in this host break no
        // block.
        level.explode(null, 5.5, 65, 5.5, 4.0F, Level.ExplosionInteraction.TNT);
        assertEquals(Blocks.COBBLESTONE, level.getBlockState(pos).getBlock());
    }
}
