/*
 * Starts each event through the cosmichorror event command and mostly checks the world directly:
 * entities, day time, a wolf's NoAI flag and anger, block states and the player's dimension. Any
 * test that shortens a duration or interval saves the shared config value first and restores it in
 * a finally block. Players are added with TestHost.join, and the entities a test makes are
 * discarded, so later tests are not affected.
 */
package com.zalmevia.cosmichorror.events;

import static com.zalmevia.cosmichorror.TestHost.tick;
import static com.zalmevia.cosmichorror.TestHost.tamedWolf;
import static com.zalmevia.cosmichorror.TestHost.has;
import static com.zalmevia.cosmichorror.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.TestHost;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

/** The events ported from 001, started as a player types them. */
class PortedEventsTest {
    private static final ServerPlayer DEV = TestHost.DEV; // boots the host before any test reads the config

    @Test
    void tntRainsAboveThePlayerWithShakeOverlayAndCorruption() {
        CosmicHorrorConfig.TntRain cfg = CosmicHorrorConfig.get().tntRain;
        int duration = cfg.durationSeconds;
        // A one-second duration lets the event end within the test's own ticks.
        cfg.durationSeconds = 1;
        try {
            List<String> lines = run(DEV, "/cosmichorror event tnt");
            assertTrue(has(lines, "channel=cosmichorror:shake"));
            assertTrue(has(lines, "channel=cosmichorror:corrupt_version"));
            lines = tick(20);
            assertTrue(has(lines, "channel=cosmichorror:overlay"));
            ServerLevel level = DEV.level();
            // Collects every primed TNT inside a box grown 400 blocks around the player.
            List<PrimedTnt> tnt = level.getEntitiesOfClass(PrimedTnt.class, new AABB(DEV.blockPosition()).inflate(400), t -> true);
            // At least one must sit more than 60 blocks above the player, so the TNT falls from
            // the sky.
            assertTrue(tnt.stream().anyMatch(t -> t.getY() > DEV.getY() + 60));
            // Discarded so the TNT does not explode during later tests.
            tnt.forEach(PrimedTnt::discard);
        } finally {
            cfg.durationSeconds = duration;
        }
    }

    @Test
    void timeSkipRunsTheClockFast() {
        CosmicHorrorConfig.TimeSkip cfg = CosmicHorrorConfig.get().timeSkip;
        int duration = cfg.durationSeconds;
        cfg.durationSeconds = 1;
        ServerLevel level = StandInHost.server.overworld();
        long before = level.getDayTime();
        try {
            run(DEV, "/cosmichorror event timeskip");
            tick(5);
            // A gain of more than 5 after only 5 ticks means the clock moved faster than one step
            // per tick.
            assertTrue(level.getDayTime() - before > 5);
            // Ticks past the one-second duration, so the event is over before the day time is put
            // back.
            tick(20);
        } finally {
            cfg.durationSeconds = duration;
            level.setDayTime(before);
        }
    }

    @Test
    void moonLookFreezesNearbyMobs() {
        CosmicHorrorConfig.MoonLook cfg = CosmicHorrorConfig.get().moonLook;
        int duration = cfg.durationSeconds;
        cfg.durationSeconds = 1;
        Wolf wolf = tamedWolf(TestHost.join("Stargazer"));
        try {
            tick(1);
            assertTrue(has(run(DEV, "/cosmichorror event moonlook"), "channel=cosmichorror:moon_look"));
            tick(1);
            // One tick after the event, the wolf is frozen through its NoAI flag.
            assertTrue(wolf.isNoAi());
            CompoundTag saved = new CompoundTag();
            wolf.saveWithoutId(new ValueOutput(saved)); // as a chunk unload or a stop mid-event saves it
            // Because a missing key would read as true, this passes only if the saved data holds
            // NoAI as false, so the freeze is never written to disk.
            assertFalse(saved.getBooleanOr("NoAI", true));
            tick(20);
            // After 20 ticks the one-second duration is over and the wolf moves again.
            assertFalse(wolf.isNoAi());
        } finally {
            cfg.durationSeconds = duration;
            wolf.discard();
        }
    }

    @Test
    void wolfDiesTurnsTheWolfAgainstItsOwner() {
        ServerPlayer owner = TestHost.join("WolfOwner");
        Wolf wolf = tamedWolf(owner);
        run(DEV, "/cosmichorror event wolfdies WolfOwner");
        assertFalse(wolf.isTame());
        assertNull(wolf.getOwner());
        // The wolf is left with 20000 ticks of persistent anger.
        assertEquals(20000, wolf.getRemainingPersistentAngerTime());
        // After 381 ticks the wolf must be gone from the world.
        tick(381); // rises on the server's ticks, then bursts
        assertTrue(wolf.isRemoved());
    }

    @Test
    void wolfHauntAngersTheWolf() {
        ServerPlayer owner = TestHost.join("PetOwner");
        Wolf wolf = tamedWolf(owner);
        run(DEV, "/cosmichorror event wolfhaunt PetOwner");
        // The haunt leaves only 100 ticks of anger, far short of the wolfdies event's 20000.
        assertEquals(100, wolf.getRemainingPersistentAngerTime());
        wolf.discard();
    }

    @Test
    void torchBreakBreaksTheTorchesAround() {
        // Torches at (5, 0, -3) and (-10, 2, 7) show the event reaches at least ten blocks on an
        // axis and two blocks up.
        BlockPos torch = DEV.blockPosition().offset(5, 0, -3);
        BlockPos wallTorch = DEV.blockPosition().offset(-10, 2, 7);
        DEV.level().setBlockAndUpdate(torch, Blocks.TORCH.defaultBlockState());
        DEV.level().setBlockAndUpdate(wallTorch, Blocks.WALL_TORCH.defaultBlockState());
        run(DEV, "/cosmichorror event torchbreak");
        assertTrue(DEV.level().getBlockState(torch).isAir());
        assertTrue(DEV.level().getBlockState(wallTorch).isAir());
    }

    @Test
    void trapStrikesLightningAtThePlayer() {
        // The position is taken as text before the event, so it can match the logged lightning
        // line exactly.
        String at = TestHost.join("Trapped").position().toString();
        run(DEV, "/cosmichorror event trap Trapped");
        // The strike must be logged within two ticks.
        assertTrue(has(tick(2), "lightning at " + at));
    }

    @Test
    void voidTpMovesThePlayerIntoTheVoid() {
        ServerPlayer traveller = TestHost.join("Traveller");
        run(DEV, "/cosmichorror event voidtp Traveller");
        assertEquals(VoidBiomeTeleport.VOID_DIM, traveller.level().dimension());
        BlockPos feet = traveller.blockPosition(); // on the forest floor, not inside it
        // Feet and head blocks are both air, so the player is not stuck in anything.
        assertTrue(traveller.level().getBlockState(feet).isAir() && traveller.level().getBlockState(feet.above()).isAir());
        assertFalse(traveller.level().getBlockState(feet.below()).isAir());
    }

    @Test
    void morningChangeMakesOneEdit() {
        TestHost.join("Sleeper");
        List<String> lines = run(DEV, "/cosmichorror event morningchange Sleeper");
        // Exactly one line may start with "block " or "entity added"; on failure the message shows
        // every line.
        assertEquals(1, lines.stream().filter(l -> l.startsWith("block ") || l.startsWith("entity added")).count(), lines.toString());
    }

    @Test
    void phantomAnimalsCallOnTheirOwn() {
        CosmicHorrorConfig cfg = CosmicHorrorConfig.get();
        boolean fast = cfg.general.fastMode;
        int min = cfg.phantomAnimals.intervalMinSeconds;
        int max = cfg.phantomAnimals.intervalMaxSeconds;
        cfg.general.fastMode = true;
        cfg.phantomAnimals.intervalMinSeconds = 1;
        cfg.phantomAnimals.intervalMaxSeconds = 1;
        try {
            TestHost.join("Listener");
            // Ticks in 20-tick steps, up to 200 times (4000 ticks), until EventGate reports ready.
            for (int i = 0; i < 200 && !EventGate.ready(); i++) {
                StandInHost.tick(20);
            }
            // Once ready, a sheep, cow, pig or chicken ambient sound must play within 40 ticks.
            assertTrue(tick(40).stream().anyMatch(l -> l.matches("sound minecraft:(sheep|cow|pig|chicken)\\.ambient .*")));
        } finally {
            cfg.general.fastMode = fast;
            cfg.phantomAnimals.intervalMinSeconds = min;
            cfg.phantomAnimals.intervalMaxSeconds = max;
        }
    }
}
