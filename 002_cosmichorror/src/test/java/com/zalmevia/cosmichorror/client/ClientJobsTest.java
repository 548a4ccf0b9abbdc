package com.zalmevia.cosmichorror.client;

import static com.zalmevia.cosmichorror.TestHost.tickAndFrame;
import static com.zalmevia.cosmichorror.TestHost.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.TestHost;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.entity.TotemReaperEntity;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.registry.ModEntities;
import com.zalmevia.cosmichorror.util.Awareness;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ARGB;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

/**
 * Client-side rendering and input tests. Each one sets config, world time, entities or packets for
 * the owner DEV, then runs ticks and usually a frame through tickAndFrame. It checks the recorded
 * draw lines or client state. Most tests put back what they changed before asserting, so a failing
 * assertion does not leave altered config, time, entities or inventory for the tests that follow.
 */
class ClientJobsTest {
    private static final ServerPlayer DEV = TestHost.DEV; // boots the host first
    private static final Minecraft MC = Minecraft.getInstance();

    @Test
    void hudShowsTheVersionLineWhileEnabled() {
        // This is the exact draw call for the version line at screen position 2,2. It must appear
        // while versionCorruption is enabled and be gone once it is disabled.
        String line = "draw text \"Minecraft Unknown Dev Build\" 2,2";
        assertTrue(has(tickAndFrame(1), line));
        CosmicHorrorConfig.get().versionCorruption.enabled = false;
        boolean shown = has(tickAndFrame(1), line);
        CosmicHorrorConfig.get().versionCorruption.enabled = true;
        assertFalse(shown);
    }

    @Test
    void secondMoonIsRolledForEachNewNight() {
        CosmicHorrorConfig cfg = CosmicHorrorConfig.get();
        int grace = cfg.general.startupGraceSeconds;
        double chance = cfg.secondMoon.chancePerNight;
        long time = DEV.level().getDayTime();
        // A grace of 0 lets the event run at once, and a chance of 1.0 makes every roll succeed,
        // so any night not yet rendered draws a second moon.
        cfg.general.startupGraceSeconds = 0;
        cfg.secondMoon.chancePerNight = 1.0;
        // Time 18000 into a day is midnight: Sky.dayFraction gives (18000 - 6000) / 24000 = 0.5.
        DEV.level().setDayTime(24000L * 977 + 18000L); // a night not rendered before
        List<String> lines = tickAndFrame(2);
        cfg.general.startupGraceSeconds = grace;
        cfg.secondMoon.chancePerNight = chance;
        DEV.level().setDayTime(time);
        assertTrue(has(lines, "draw second moon"));
    }

    @Test
    void arenaWallAndImpactMarkersAreDrawnInTheWorld() {
        // An arena and an impact marker near DEV are sent to the client before the frame. The
        // arena is then sent again with false and zeros to close it.
        CosmicNetwork.arena(DEV, (long) DEV.getX(), (long) DEV.getY(), (long) DEV.getZ(), 46.0, true);
        CosmicNetwork.impactMarker(DEV, DEV.getX() + 5, DEV.getY(), DEV.getZ(), 3.0, 40);
        List<String> lines = tickAndFrame(2);
        CosmicNetwork.arena(DEV, 0L, 0L, 0L, 0.0, false);
        assertTrue(has(lines, "draw arena wall"));
        assertTrue(has(lines, "draw cosmichorror impact markers"));
    }

    @Test
    void awarenessReddensTheNightSkyAndDrawsItsShapes() {
        long time = DEV.level().getDayTime();
        int awareness = Awareness.get(DEV);
        // At midnight with awareness at max the sky gets the strongest tint.
        DEV.level().setDayTime(18000L);
        Awareness.set(DEV, Awareness.max());
        List<String> lines = tickAndFrame(100); // the tint eases in
        // Only the red channel is compared: the sky colour is sampled at the client player's
        // position after 100 ticks at max, then again after 40 ticks at 0.
        int red = ARGB.red(Sky.sample(MC.level, EnvironmentAttributes.SKY_COLOR, MC.player.position()));
        Awareness.set(DEV, 0);
        // StandInHost.tick does not clear the log, so lines still holds only the first run's
        // output.
        StandInHost.tick(40); // and out
        int plain = ARGB.red(Sky.sample(MC.level, EnvironmentAttributes.SKY_COLOR, MC.player.position()));
        DEV.level().setDayTime(time);
        Awareness.set(DEV, awareness);
        assertTrue(red > plain, red + " vs " + plain);
        // The draw lines come from the max-awareness run. Each shape name is also the failure
        // message.
        for (String shape : new String[] {"moon overlay", "sky skirt", "sky titan"}) assertTrue(has(lines, "draw " + shape), shape);
    }

    @Test
    void stopMusicSilencesTheMusicAndMoonLookPutsTheEyeOverTheMoon() {
        // Both packets are sent before the frame, so the log holds the music stop and the
        // moon-look draw. moonLook false and one more tick undo the look.
        CosmicNetwork.stopMusic(DEV);
        CosmicNetwork.moonLook(DEV, true);
        List<String> lines = tickAndFrame(1);
        CosmicNetwork.moonLook(DEV, false);
        StandInHost.tick(1);
        assertTrue(has(lines, "music stopped"));
        assertTrue(has(lines, "draw moon look"));
    }

    @Test
    void aReaperComingForTheLocalPlayerLocksItsControls() {
        DEV.setHealth(DEV.getMaxHealth()); // a dead victim has no cinematic; other jobs (a TNT rain...) may have hurt it
        // The victim id and the spot six blocks east make the local player the reaper's target.
        TotemReaperEntity reaper = ModEntities.TOTEM_REAPER.create(DEV.level(), EntitySpawnReason.EVENT);
        reaper.setVictimId(DEV.getUUID());
        reaper.snapTo(DEV.getX() + 6, DEV.getY(), DEV.getZ(), 0, 0);
        DEV.level().addFreshEntity(reaper);
        ((KeyboardInput) MC.player.input).held = new Input(true, false, false, false, true, false, false);
        // The keys are held before ticking. After 3 ticks the player's key presses must read
        // Input.EMPTY and the corruption level must be above 0.
        List<String> lines = tickAndFrame(3);
        Input keys = MC.player.input.keyPresses;
        float corruption = TotemReaperClient.corruptionLevel();
        ((KeyboardInput) MC.player.input).held = Input.EMPTY;
        reaper.discard();
        // One tick after discard lets the client drop the reaper before the next test.
        StandInHost.tick(1);
        assertEquals(Input.EMPTY, keys);
        assertTrue(corruption > 0f);
        assertTrue(has(lines, "large_smoke")); // the column it falls from the sky in
    }

    @Test
    void wardenDoppelgangerAndOrbAreDrawnByTheirRenderers() {
        WatcherEntity warden = ModEntities.WATCHER.create(DEV.level(), EntitySpawnReason.EVENT);
        warden.setWarden(true); // opaque, whatever the awareness
        // A watcher in warden mode, a doppelganger and an orb are each placed three blocks east of
        // DEV and drawn over two ticks.
        List<Entity> entities = List.of(warden, ModEntities.DOPPELGANGER.create(DEV.level(), EntitySpawnReason.EVENT),
                ModEntities.ORB.create(DEV.level(), EntitySpawnReason.EVENT));
        entities.forEach(e -> {
            e.snapTo(DEV.getX() + 3, DEV.getY(), DEV.getZ(), 0, 0);
            DEV.level().addFreshEntity(e);
        });
        List<String> lines = tickAndFrame(2);
        entities.forEach(Entity::discard);
        // Each renderer is identified by the model or geometry named in its draw line.
        assertTrue(has(lines, "draw model WatcherModel"));
        assertTrue(has(lines, "draw model PlayerModel")); // the double wears the copied player's skin
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("draw custom geometry") && !l.endsWith("vertices=0"))); // the orb's disc
    }

    @Test
    void paranoiaShowsAnotherItemInASlotButKeepsTheRealOne() {
        CosmicHorrorConfig.ParanoiaIllusion cfg = CosmicHorrorConfig.get().paranoiaIllusion;
        double chance = cfg.refreshChance;
        // A refresh chance of 1.0 makes the illusion refresh on the trigger, so the slot is drawn
        // with another stack.
        cfg.refreshChance = 1.0;
        // Five carrots go in inventory index 9. The check looks for a count 5 item drawn at 8,84
        // whose line does not name carrot.
        DEV.getInventory().setItem(9, new ItemStack(Items.CARROT, 5));
        AbstractContainerMenu menu = new AbstractContainerMenu();
        // A bare menu with one slot for inventory index 9 at 8,84 makes the screen's renderSlot go
        // through IllusionSlotMixin.
        menu.slots.add(new Slot(DEV.getInventory(), 9, 8, 84));
        MC.setScreen(new AbstractContainerScreen<>(menu, Component.literal("Inventory")) {});
        List<String> lines = tickAndFrame(1); // opening a container screen is a trigger
        MC.setScreen(null);
        cfg.refreshChance = chance;
        // The real stack is read through the inventory, apart from the draw path, and must still
        // be five carrots.
        ItemStack real = DEV.getInventory().getItem(9);
        // Clearing the slot after reading it keeps the carrots from carrying into later tests.
        DEV.getInventory().setItem(9, ItemStack.EMPTY);
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("draw item 5 ") && l.endsWith(" 8,84") && !l.contains("carrot")));
        assertEquals("5 minecraft:carrot", real.toString());
    }
}
