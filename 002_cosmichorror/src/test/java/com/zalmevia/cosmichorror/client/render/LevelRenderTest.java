/*
 * Tests for what the client draws into the world, as opposed to entities: the void dimension's
 * sky, a second moon at night, and the anomaly sphere. Each test changes server-side state, then
 * uses the local tickAndFrame to tick, render one frame, and return only that frame's log lines.
 * Anything a test moves or raises, such as DEV's dimension or its awareness, is put back before
 * the test ends.
 */
package com.zalmevia.cosmichorror.client.render;

import static com.zalmevia.cosmichorror.TestHost.DEV;
import static com.zalmevia.cosmichorror.TestHost.has;
import static com.zalmevia.cosmichorror.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.events.VoidBiomeTeleport;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.util.Awareness;

import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StandInLog;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

class LevelRenderTest {
    /** Ticks server and client, then renders one frame; returns what was recorded meanwhile. */
    private static List<String> tickAndFrame(int ticks) {
        StandInHost.tick(ticks);
        // The log is cleared after ticking, so only the frame's own draw lines are returned.
        StandInLog.clear();
        Minecraft.getInstance().frame();
        return StandInLog.lines();
    }

    @Test
    void voidDimensionFrameDrawsTheVoidSky() {
        ServerLevel home = DEV.level();
        // DEV is moved into the void dimension, and the client follows it there on the next tick.
        DEV.teleportTo(DEV.level().getServer().getLevel(VoidBiomeTeleport.VOID_DIM), 0, 100, 0, Set.of(), 0, 0, false);
        List<String> lines = tickAndFrame(1);
        // DEV is sent home before the assertions, so a failed check does not leave later tests in
        // the void.
        DEV.teleportTo(home, 0, 100, 0, Set.of(), 0, 0, false);
        StandInHost.tick(1); // the client follows back home
        assertTrue(has(lines, "draw void disc pipeline=minecraft:pipeline/sunrise_sunset"));
        assertFalse(has(lines, "sky korkumodu:void_dim")); // the vanilla sky is replaced
    }

    @Test
    void secondMoonCommandShowsTheSecondMoonAtNight() {
        // 18000 is midnight on the vanilla day clock, so the event is seen at night.
        DEV.level().setDayTime(18000L);
        run(DEV, "/cosmichorror event secondmoon");
        assertTrue(has(tickAndFrame(2), "draw second moon pipeline=minecraft:pipeline/celestial vertices=4"));
    }

    @Test
    void anomalyIsDrawnNearItsSiteAtFullAwarenessOnly() {
        CosmicNetwork.anomalySite(DEV, DEV.blockPosition().offset(10, 0, 0));
        // The anomaly site is ten blocks east of DEV; at maximum awareness the sphere must be
        // drawn within two ticks.
        Awareness.set(DEV, Awareness.max());
        assertTrue(has(tickAndFrame(2), "draw anomaly sphere pipeline=cosmichorror:pipeline/solid_quads"));
        Awareness.set(DEV, Awareness.max() - 1);
        // One point below the maximum, nothing with "draw anomaly" may appear; the four ticks give
        // the lower value time to reach the client.
        assertFalse(has(tickAndFrame(4), "draw anomaly"));
        // Awareness is reset so that later tests start from zero.
        Awareness.set(DEV, 0);
    }
}
