/*
 * Client tests that drive the one shared game client through the TestHost and StandInHost harness.
 * Each test starts something from the server side, either a command run as DEV or a CosmicNetwork
 * send, advances ticks, and then checks the open screen, state held on the client, or the lines a
 * rendered frame recorded. The client, the config and the screens carry over from one test to the
 * next. So each test closes the screens it opened, resets the config fields it changed, or ends
 * the effect it started.
 */
package com.zalmevia.cosmichorror.client;

import static com.zalmevia.cosmichorror.TestHost.tickAndFrame;
import static com.zalmevia.cosmichorror.TestHost.DEV;
import static com.zalmevia.cosmichorror.TestHost.has;
import static com.zalmevia.cosmichorror.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Input;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class ClientTest {
    /**
     * The one client instance that every test shares; a screen set here stays open into the next
     * test unless it is cleared.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    @Test
    void firstRunWarningOpensByItselfOnceAndWritesItsMarker() {
        Path marker = Path.of("config/cosmichorror_warning_shown");
        // The marker may be left over from an earlier run, so the expected result is computed
        // rather than fixed: on a first run the warning must open within 21 ticks, and otherwise
        // it must not open at all.
        boolean firstRun = !Files.exists(marker);
        MC.setScreen(null);
        assertEquals(firstRun, has(tickAndFrame(21), "screen: WarningScreen"));
        assertTrue(Files.exists(marker));
        // Closing the screen and ticking 30 more shows the warning does not reopen once the marker
        // exists.
        MC.setScreen(null);
        assertFalse(has(tickAndFrame(30), "screen: WarningScreen"));
    }

    @Test
    void warningCommandOpensTheWarningScreen() {
        run(DEV, "/cosmichorror warning");
        StandInHost.tick(1);
        assertInstanceOf(WarningScreen.class, MC.screen);
        // The warning is dismissed here so that later tests do not start with it open.
        MC.screen.children().get(0).onPress(); // Accept
    }

    @Test
    void choosingFastSetsThePaceAndSavesIt() throws Exception {
        // Clearing paceChosen makes the pace screen due again. The first-run warning may open
        // first within these 22 ticks, so it is closed and the pace screen gets the next tick.
        CosmicHorrorConfig.get().general.paceChosen = false;
        StandInHost.tick(22);
        if (MC.screen instanceof WarningScreen) MC.setScreen(null);
        StandInHost.tick(1);
        assertInstanceOf(PaceScreen.class, MC.screen);
        MC.screen.children().get(1).onPress(); // Fast
        assertTrue(CosmicHorrorConfig.get().general.fastMode && CosmicHorrorConfig.get().general.paceChosen);
        // The file on disk is read, not just the config in memory, so the test shows the choice
        // was saved.
        String saved = Files.readString(Path.of("config/cosmichorror.json"));
        assertTrue(saved.contains("\"fastMode\": true") && saved.contains("\"paceChosen\": true"));
        // Only fastMode is reset for later tests; paceChosen stays true, so the pace screen does
        // not come back.
        CosmicHorrorConfig.get().general.fastMode = false;
    }

    @Test
    void deathDeniedShowsItsScreenAndFreezesMovement() {
        CosmicNetwork.deathDenied(DEV);
        ((KeyboardInput) MC.player.input).held = new Input(true, false, false, false, true, false, false);
        boolean shown = has(tickAndFrame(14), "draw text \"DEATH DENIED\"");
        Input keys = MC.player.input.keyPresses;
        ((KeyboardInput) MC.player.input).held = Input.EMPTY;
        DeathDenied.end();
        assertTrue(shown);
        assertEquals(Input.EMPTY, keys);
    }

    @Test
    void overlayShowsForItsTimeAndThenNot() throws Exception {
        Identifier texture = Identifier.fromNamespaceAndPath("korkumodu", "textures/block/static.png");
        // The overlay runs on wall-clock time: 300 outlasts one tick but not the 350 ms sleep
        // below, so the texture is drawn first and then gone.
        CosmicNetwork.overlay(DEV, texture, 300);
        assertTrue(has(tickAndFrame(1), "draw blit " + texture));
        Thread.sleep(350);
        assertFalse(has(tickAndFrame(1), "draw blit " + texture));
    }

    @Test
    void disconnectForgetsAwarenessAnomalyAndRitual() {
        run(DEV, "/cosmichorror awareness set 40");
        CosmicNetwork.anomalySite(DEV, new BlockPos(3, 64, 3));
        CosmicNetwork.shrineRitual(DEV, true, 0f);
        StandInHost.tick(1);
        // A ritual sent as true gives a redness of exactly 1 at partial tick 0; the awareness
        // level, the anomaly site and the ritual all arrived over the network in one tick.
        assertTrue(AwarenessClient.level() == 40 && AnomalyClient.site() != null && ShrineRitualClient.redness(0f) == 1f);
        MC.disconnect();
        // Disconnecting must clear all three values held on the client back to their empty state:
        // 0, null and 0.
        assertTrue(AwarenessClient.level() == 0 && AnomalyClient.site() == null && ShrineRitualClient.redness(0f) == 0f);
        // Rejoining gives the later tests a connected client again.
        MC.join(DEV);
    }

    @Test
    void totemHeistCountdownRunsWhenEnabled() throws Exception {
        CosmicHorrorConfig.get().totemHeist.enabled = true;
        run(DEV, "/cosmichorror event totem");
        StandInHost.tick(1);
        assertTrue(TotemHeistClient.isFrozen());
        // The countdown runs on wall-clock time, so the test sleeps a second before it expects the
        // totem image to be drawn.
        Thread.sleep(1000);
        assertTrue(has(tickAndFrame(1), "draw blit minecraft:textures/item/totem_of_undying.png"));
        // The heist is turned off again so that it cannot fire in later tests.
        CosmicHorrorConfig.get().totemHeist.enabled = false;
    }
}
