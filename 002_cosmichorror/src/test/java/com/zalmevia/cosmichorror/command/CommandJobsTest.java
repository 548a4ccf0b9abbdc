/*
 * Tests for the /cosmichorror subcommands, each typed by DEV through TestHost.run, which returns
 * the log lines the command produced. Most tests use standing to place a fresh target at its own
 * far-off x, facing +z, so that "ahead" means larger z and the events of one test do not reach
 * another. Each test checks the command's reply or payload and then what ticks later produce,
 * using the around, count and digsNear helpers. Entities, config fields, day time and DEV's
 * position are restored where a test changed them, often in finally blocks.
 */
package com.zalmevia.cosmichorror.command;

import static com.zalmevia.cosmichorror.TestHost.tick;
import static com.zalmevia.cosmichorror.TestHost.has;
import static com.zalmevia.cosmichorror.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.TestHost;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.entity.DoppelgangerEntity;
import com.zalmevia.cosmichorror.entity.OrbEntity;
import com.zalmevia.cosmichorror.entity.TotemReaperEntity;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.zalmevia.cosmichorror.events.FalseAwakening;
import com.zalmevia.cosmichorror.events.VoidBiomeTeleport;
import com.zalmevia.cosmichorror.events.anomaly.Anomaly;
import com.zalmevia.cosmichorror.events.voidtimer.VoidTimer;
import com.zalmevia.cosmichorror.registry.ModEntities;
import com.zalmevia.cosmichorror.util.Awareness;
import com.zalmevia.cosmichorror.util.PersistentDataHolder;
import com.zalmevia.cosmichorror.worldgen.VoidForestChunkGenerator;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.Test;

/** The /cosmichorror jobs not covered elsewhere, typed by Dev against fresh players standing far apart. */
class CommandJobsTest {
    /**
     * The shared developer player who types every command and receives the replies.
     */
    private static final ServerPlayer DEV = TestHost.DEV;

    /** A fresh player alone on the ground at (x, 64, 0) facing south (+z). */
    private static ServerPlayer standing(String name, int x) {
        ServerPlayer p = TestHost.join(name);
        ServerLevel level = StandInHost.server.overworld();
        // Yaw 0 faces south (+z); the half-block offsets put the player in the middle of the
        // block.
        p.teleportTo(level, x + 0.5, 64, 0.5, Set.of(), 0, 0, false);
        return p;
    }

    /** Puts Dev back where it stood; the client follows on the next tick. */
    private static void back(ServerLevel level, Vec3 pos) {
        DEV.teleportTo(level, pos.x, pos.y, pos.z, Set.of(), 0, 0, false);
        StandInHost.tick(1);
    }

    private static <T extends Entity> List<T> around(ServerPlayer p, Class<T> type, double radius) {
        // The box is the player's block inflated on every side, so it is a cube about 2 × radius
        // wide, not a sphere.
        return p.level().getEntitiesOfClass(type, new AABB(p.blockPosition()).inflate(radius), e -> true);
    }

    private static long count(List<String> lines, String regex) {
        // String.matches must match the whole line, so every pattern passed here has to cover the
        // entire text.
        return lines.stream().filter(l -> l.matches(regex)).count();
    }

    /** Where the stone or deepslate hit and break sounds within 30 blocks of the player came from. */
    private static List<Vec3> digsNear(ServerPlayer p, List<String> lines) {
        return lines.stream().filter(l -> l.matches("sound minecraft:(stone|deepslate)\\.(hit|break) .*")).map(l -> {
            // The coordinates are the first three words after " at "; for example, a line ending
            // "at 6012.5 40.0 3.5 …" gives x 6012.5, y 40.0 and z 3.5.
            String[] w = l.split(" at ")[1].split(" ");
            return new Vec3(Double.parseDouble(w[0]), Double.parseDouble(w[1]), Double.parseDouble(w[2]));
        }).filter(v -> v.distanceTo(p.position()) < 30).toList();
    }

    @Test
    void ghostLootPillarRisesBehindThenDiesAndSpillsLoot() {
        ServerPlayer p = standing("Wanderer", 2000);
        // The pattern counts block lines with x from 2000 to 2009, any y, and a negative z, so
        // only blocks placed behind the player, who faces +z from z 0.5, are counted.
        long pillar = count(run(DEV, "/cosmichorror event ghostlootpillar Wanderer"), "block \\[200\\d, \\d+, -\\d+] minecraft:.*");
        assertTrue(pillar >= 8 && pillar <= 20, "pillar of " + pillar);
        // Within 33 ticks the pillar must make its fall, hurt and death sounds and spill its
        // items.
        List<String> lines = tick(33);
        assertTrue(has(lines, "sound minecraft:player.big.fall") && has(lines, "sound minecraft:player.hurt")
                && has(lines, "sound minecraft:player.death"));
        long loot = count(lines, "entity added minecraft:item .*");
        assertTrue(loot >= 12 && loot <= 24, "loot " + loot);
        // The spilled items are discarded so they do not count in later searches for items.
        around(p, ItemEntity.class, 20).forEach(Entity::discard);
    }

    @Test
    void ghostLootScattersTwentyToThirtyBlocksAhead() {
        ServerPlayer p = standing("Finder", 3000);
        run(DEV, "/cosmichorror event ghostloot Finder");
        List<ItemEntity> loot = around(p, ItemEntity.class, 40);
        assertTrue(loot.size() >= 12 && loot.size() <= 24, "loot " + loot.size());
        // Every item must lie between z 15 and z 36, in front of a player who stands at z 0.5 and
        // faces +z.
        assertTrue(loot.stream().allMatch(i -> i.getZ() >= 15 && i.getZ() <= 36), "all ahead");
        assertTrue(loot.stream().map(i -> i.getItem().get(DataComponents.CUSTOM_DATA))
                .anyMatch(tag -> tag != null && tag.copyTag().getBooleanOr("cosmichorror_ghost", false)), "most are ghosts");
        loot.forEach(Entity::discard);
    }

    @Test
    void totemHeistDoesNothingWhileDisabledAndTakesATotemWhenEnabled() {
        CosmicHorrorConfig.TotemHeist cfg = CosmicHorrorConfig.get().totemHeist;
        ServerPlayer p = TestHost.join("Keeper");
        p.getInventory().setItem(0, new ItemStack(Items.TOTEM_OF_UNDYING));
        cfg.enabled = false;
        List<String> lines = run(DEV, "/cosmichorror event totem Keeper");
        // While the heist is disabled the command still replies "Triggered", but no totem_heist
        // payload is sent.
        assertTrue(has(lines, "Triggered: §ftotem heist") && !has(lines, "totem_heist"));
        // 91 ticks is the same span in which the enabled heist below empties the slot, so the
        // totem must still be here now.
        tick(91);
        assertTrue(p.getInventory().getItem(0).is(Items.TOTEM_OF_UNDYING));
        cfg.enabled = true;
        // The finally block turns the heist off again even if an assertion fails, so it cannot
        // fire in other tests.
        try {
            assertTrue(has(run(DEV, "/cosmichorror event totem Keeper"), "channel=cosmichorror:totem_heist"));
            tick(91);
            assertTrue(p.getInventory().getItem(0).isEmpty());
        } finally {
            cfg.enabled = false;
        }
    }

    @Test
    void reaperComesSilentlyOnlyForATotemInHand() {
        ServerPlayer p = standing("Bearer", 4000);
        // The first run comes before the totem is put in hand, so no reaper may appear.
        assertFalse(has(run(DEV, "/cosmichorror event reaper Bearer"), "korkumodu:totem_reaper"));
        p.getInventory().setItem(p.getInventory().getSelectedSlot(), new ItemStack(Items.TOTEM_OF_UNDYING));
        List<String> lines = run(DEV, "/cosmichorror event reaper Bearer");
        // "Silently" means that no chat line is sent to anyone.
        assertFalse(has(lines, "chat to"));
        TotemReaperEntity reaper = around(p, TotemReaperEntity.class, 30).get(0);
        // The player faces +z, so a positive z difference is a distance in front of the player.
        double ahead = reaper.getZ() - p.getZ();
        assertTrue(ahead >= 10 && ahead <= 22.5, "reaper " + ahead + " ahead");
        assertEquals(p.getMaxHealth() * 0.4F, p.getHealth()); // no hit before it: the drain starts from 40%
        reaper.discard();
        p.getInventory().setItem(p.getInventory().getSelectedSlot(), ItemStack.EMPTY);
        // One tick lets the discard and the emptied slot take effect before the next test.
        tick(1);
    }

    @Test
    void wolfMimicRefusesWithoutWolvesAndRunsWithOne() {
        ServerPlayer p = standing("Lonely", 5000);
        // Lonely has no tamed wolf yet, so the command must refuse.
        assertTrue(has(run(DEV, "/cosmichorror event wolfmimic Lonely"), "Refused: no tamed wolves"));
        Wolf wolf = EntityType.WOLF.create(p.level(), EntitySpawnReason.EVENT);
        wolf.snapTo(p.getX() + 3, p.getY(), p.getZ(), 0, 0);
        // The wolf counts only if it is tamed and owned by Lonely.
        wolf.setTame(true, true);
        wolf.setOwner(p);
        p.level().addFreshEntity(wolf);
        assertTrue(has(run(DEV, "/cosmichorror event wolfmimic Lonely"), "Triggered: §fwolf mimic"));
        // A second run while the first session is still going must be refused.
        assertTrue(has(run(DEV, "/cosmichorror event wolfmimic Lonely"), "Refused:")); // already running
        wolf.discard();
        assertTrue(has(tick(2), "channel=cosmichorror:mimic_wolves")); // the session ends with its wolf
    }

    @Test
    void falseAwakeningDreamsInTheNightmareTunnelAndWakesAtMorning() {
        CosmicHorrorConfig.FalseAwakening cfg = CosmicHorrorConfig.get().falseAwakening;
        ServerLevel home = StandInHost.server.overworld();
        long time = home.getDayTime();
        // The dream length and the day time are saved so the finally block can put them back.
        int min = cfg.minSeconds, max = cfg.maxSeconds;
        // A one-second dream lets the 20 ticks below be enough to wake.
        cfg.minSeconds = cfg.maxSeconds = 1;
        try {
            ServerPlayer p = TestHost.join("Dreamer");
            assertTrue(has(run(DEV, "/cosmichorror event falseawakening Dreamer"), "Triggered: §ffalse awakening"));
            assertEquals(FalseAwakening.NIGHTMARE_DIM, p.level().dimension());
            // The block at y 31, just under the tunnel's standing height of 32, must be deepslate.
            assertTrue(p.level().getBlockState(new BlockPos(0, 31, 0)).is(Blocks.DEEPSLATE));
            assertTrue(has(run(DEV, "/cosmichorror event falseawakening Dreamer"), "Refused: already dreaming"));
            tick(20);
            assertEquals(home, p.level());
            // 1000 is early morning in a 24000-tick day; the modulo ignores how many days have
            // passed.
            assertEquals(1000L, home.getDayTime() % 24000L);
            // A new dream is started so that the player leaves in the middle of it.
            run(DEV, "/cosmichorror event falseawakening Dreamer");
            p.disconnect(); // leaves mid-dream, and comes back where it was saved
            StandInHost.server.getPlayerList().remove(p);
            tick(5);
            ServerPlayer back = TestHost.join("Dreamer");
            // The rejoined player is put back in the nightmare dimension by hand, and must still
            // be sent home within 20 ticks.
            back.teleportTo(StandInHost.server.getLevel(FalseAwakening.NIGHTMARE_DIM), 0.5, 32, 0.5, Set.of(), 90, 0, false);
            tick(20);
            assertEquals(home, back.level());
        } finally {
            cfg.minSeconds = min;
            cfg.maxSeconds = max;
            home.setDayTime(time);
        }
    }

    @Test
    void echoMiningDigsAwayAndStopsWhenApproached() {
        ServerPlayer p = standing("Miner", 6000);
        run(DEV, "/cosmichorror event echomining Miner");
        // Forty ticks are given for the digging sounds to start.
        List<Vec3> digs = digsNear(p, tick(40));
        assertFalse(digs.isEmpty());
        double d = digs.get(0).distanceTo(p.position());
        // The first dig must be heard between 9 and 25 blocks from the player.
        assertTrue(d >= 9 && d <= 25, "dig " + d + " away");
        p.teleportTo(p.level(), digs.get(0).x, digs.get(0).y, digs.get(0).z, Set.of(), 0, 0, false);
        // Standing on the first dig's spot must silence all digging within 30 blocks for the next
        // 40 ticks.
        assertTrue(digsNear(p, tick(40)).isEmpty());
    }

    @Test
    void distantBeaconLightsAFarTorchThenDropsIt() {
        ServerPlayer p = standing("Traveler", 7000);
        // The command must place exactly one torch.
        List<String> placed = run(DEV, "/cosmichorror event beacon Traveler").stream().filter(l -> l.matches("block .* minecraft:torch .*")).toList();
        assertEquals(1, placed.size());
        // The position text is cut out of the log line; for example, "block [7012, 70, 95]
        // minecraft:torch …" leaves "[7012, 70, 95]".
        String pos = placed.get(0).split(" minecraft:")[0].substring("block ".length());
        List<String> lines = tick(101);
        // Within 101 ticks the same position must turn to air and an item must be dropped.
        assertTrue(has(lines, "block " + pos + " minecraft:air"));
        assertTrue(has(lines, "entity added minecraft:item"));
    }

    @Test
    void namedDisquietSpeaksInThePlayersOwnName() {
        TestHost.join("Echo");
        List<String> lines = run(DEV, "/cosmichorror event disquiet selfchat Echo");
        // The line must appear under the player's own name with its text filled in, not as the raw
        // cosmichorror.selfchat key.
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("chat to Echo: <Echo> ") && !l.contains("cosmichorror.selfchat")), lines.toString());
        assertTrue(has(lines, "Triggered: §fa chat line from your own name"));
    }

    @Test
    void mobsLookAwayAllTurnToOnePointFarOff() {
        ServerPlayer p = standing("Onlooker", 10000);
        List<Wolf> wolves = List.of(TestHost.tamedWolf(p), TestHost.tamedWolf(p), TestHost.tamedWolf(p));
        // The three wolves stand on different sides of the player at yaws 0, 120 and 240, so they
        // start out facing different ways.
        for (int i = 0; i < 3; i++) wolves.get(i).snapTo(p.getX() + i * 4 - 4, 64, p.getZ() + (i == 1 ? 4 : -4), i * 120, 0);
        run(DEV, "/cosmichorror event disquiet mobslookaway Onlooker");
        tick(11);
        wolves.forEach(Entity::discard);
        // wrapDegrees brings the difference into −180..180, so 359 and 1 count as 2 degrees apart;
        // a tolerance of 5 is allowed.
        for (Wolf wolf : wolves) assertEquals(0, Mth.wrapDegrees(wolf.getYRot() - wolves.get(0).getYRot()), 5);
    }

    @Test
    void shrineRitualRaisesAWardenWhoseBarrageNeedsItNearby() {
        ServerPlayer p = TestHost.join("Pilgrim");
        // voidtp moves the player into the void dimension; with no warden nearby, the barrage must
        // be refused.
        run(DEV, "/cosmichorror event voidtp Pilgrim");
        assertTrue(has(run(DEV, "/cosmichorror event barrage Pilgrim"), "Refused: no warden in range"));
        long[] shrine = VoidForestChunkGenerator.nearestShrine((int) p.getX(), (int) p.getZ());
        // The player stands 30 blocks south of the shrine, facing yaw 180 (north), toward it.
        p.teleportTo(p.level(), shrine[0] + 0.5, 100, shrine[1] + 30.5, Set.of(), 180, 0, false);
        List<String> lines = run(DEV, "/cosmichorror event shrineritual Pilgrim");
        assertTrue(has(lines, "entity added korkumodu:watcher") && has(lines, "channel=cosmichorror:shrine_ritual"));
        WatcherEntity warden = around(p, WatcherEntity.class, 60).get(0);
        // The entity raised is a warden, and its arm is already raised.
        assertTrue(warden.isWarden() && warden.isArmRaised());
        assertTrue(has(run(DEV, "/cosmichorror event shrineritual Pilgrim"), "Refused:")); // one warden a shrine
        assertTrue(has(run(DEV, "/cosmichorror event barrage Pilgrim"), "Triggered: §fa wall of bullets"));
        assertTrue(has(tick(25), "entity added korkumodu:orb")); // the second wave: a delay of 0 never runs
        warden.discard();
        // The orbs fired by the barrage are cleared from a wide box so they do not reach other
        // tests.
        around(p, OrbEntity.class, 80).forEach(Entity::discard);
    }

    @Test
    void watcherStalkNeedsGroundBehindThePlayer() {
        ServerPlayer p = standing("Stalked", 8000);
        p.teleportTo(p.level(), 8000.5, 100, 0.5, Set.of(), 0, 0, false); // high above the ground
        assertTrue(has(run(DEV, "/cosmichorror event watcherstalk Stalked"), "Refused: nowhere for it to stand"));
        p.teleportTo(p.level(), 8000.5, 64, 0.5, Set.of(), 0, 0, false);
        assertTrue(has(run(DEV, "/cosmichorror event watcherstalk Stalked"), "Triggered"));
        WatcherEntity watcher = around(p, WatcherEntity.class, 10).get(0);
        // The new watcher must be stalking and must be bound to this player's UUID.
        assertTrue(watcher.isStalking());
        assertEquals(p.getUUID(), watcher.getWatchedId());
        assertEquals(-5.5, watcher.getZ(), 0.01); // six blocks behind
        // The step is checked with awareness at its maximum.
        Awareness.set(p, Awareness.max());
        // This removes the block under the watcher (x 8000, z −6, y 63), so it must step down to y
        // 63 within one tick.
        p.level().setBlockAndUpdate(new BlockPos(8000, 63, -6), Blocks.AIR.defaultBlockState());
        tick(1);
        assertEquals(63.0, watcher.getY()); // it creeps on down the step
        watcher.discard();
    }

    @Test
    void sleepLossTakesAwarenessAndRefusesAtZero() {
        ServerPlayer p = TestHost.join("Insomniac");
        Awareness.set(p, 20);
        List<String> lines = run(DEV, "/cosmichorror event sleeploss Insomniac");
        assertTrue(has(lines, "Triggered: §fsleep took some awareness") && has(lines, "actionbar to Insomniac"));
        // Sleep loss took 8 from 20.
        assertEquals(12, Awareness.get(p));
        Awareness.set(p, 0);
        assertTrue(has(run(DEV, "/cosmichorror event sleeploss Insomniac"), "Refused: there was none left to take"));
    }

    @Test
    void doppelgangerOfTheCallerAppearsBehindTheTarget() {
        ServerPlayer p = standing("Haunted", 9000);
        // The box reaches 3.0E7 blocks around the origin, so it clears every doppelganger in the
        // overworld.
        p.level().getEntitiesOfClass(DoppelgangerEntity.class, new AABB(BlockPos.ZERO).inflate(3.0E7), e -> true).forEach(Entity::discard);
        tick(1); // only one may be out at a time: send back any left by others
        assertTrue(has(run(DEV, "/cosmichorror event doppelganger Haunted"), "Triggered: §fdoppelganger"));
        DoppelgangerEntity copy = around(p, DoppelgangerEntity.class, 10).get(0);
        assertEquals(DEV.getUUID(), copy.getCopiedId());
        assertEquals("Dev", copy.getName().getString());
        assertEquals(-6.5, copy.getZ(), 0.01); // seven blocks behind
        assertTrue(has(run(DEV, "/cosmichorror event doppelganger Haunted"), "Refused:")); // one is already out
        copy.setPhase(DoppelgangerEntity.PHASE_FINAL);
        CompoundTag saved = new CompoundTag();
        // The copy is saved into a tag and loaded into a new entity; the copied id and the final
        // phase must both survive.
        copy.saveWithoutId(new ValueOutput(saved));
        DoppelgangerEntity loaded = ModEntities.DOPPELGANGER.create(p.level(), EntitySpawnReason.EVENT);
        loaded.load(new ValueInput(saved)); // the world saved and loaded again
        assertEquals(DEV.getUUID(), loaded.getCopiedId());
        assertEquals(DoppelgangerEntity.PHASE_FINAL, loaded.getPhase());
        copy.discard();
        tick(1);
    }

    @Test
    void awarenessAddAndResetReachTheNamedPlayer() {
        ServerPlayer p = TestHost.join("Mind");
        List<String> lines = run(DEV, "/cosmichorror awareness add 12 Mind");
        // § starts a colour code in the reply text; the reply shows the new value and the maximum,
        // and an awareness payload is sent.
        assertTrue(has(lines, "Mind§7 awareness: §f12§7 / §f" + Awareness.max()) && has(lines, "channel=cosmichorror:awareness"));
        // Adding is cumulative: 12 + 5 = 17.
        assertTrue(has(run(DEV, "/cosmichorror awareness add 5 Mind"), "awareness: §f17"));
        assertTrue(has(run(DEV, "/cosmichorror awareness Mind"), "awareness: §f17"));
        assertTrue(has(run(DEV, "/cosmichorror awareness reset Mind"), "awareness: §f0"));
        assertEquals(0, Awareness.get(p));
    }

    @Test
    void anomalyIsShownVisitedAndRebuilt() {
        BlockPos site = Anomaly.locate(DEV);
        ServerLevel home = DEV.level();
        Vec3 stood = DEV.position();
        try {
            assertTrue(has(run(DEV, "/cosmichorror anomaly"), "Anomaly at §f" + site.getX() + " " + site.getY() + " " + site.getZ()));
            run(DEV, "/cosmichorror anomaly tp");
            // The tp lands DEV one block above the site and 22 blocks south of it.
            assertEquals(new Vec3(site.getX() + 0.5, site.getY() + 1, site.getZ() + 22.0), DEV.position());
            // A yaw of 180 faces north, toward the site.
            assertEquals(180F, DEV.getYRot());
            tick(2); // within 150 blocks: the crater is carved, once
            // The heart block is seven blocks below the site.
            BlockPos heart = site.offset(0, -7, 0);
            // The heart is broken here so the test can show that rebuild puts obsidian back.
            home.setBlockAndUpdate(heart, Blocks.AIR.defaultBlockState());
            run(DEV, "/cosmichorror anomaly rebuild");
            tick(2);
            assertTrue(home.getBlockState(heart).is(Blocks.OBSIDIAN));
        } finally {
            // The finally block puts DEV back where it stood, even if an assertion fails.
            back(home, stood);
        }
    }

    @Test
    void shrineIsShownVisitedAndForgotten() {
        ServerLevel home = DEV.level();
        Vec3 stood = DEV.position();
        try {
            DEV.teleportTo(StandInHost.server.getLevel(VoidBiomeTeleport.VOID_DIM), 0.5, 100, 0.5, Set.of(), 0, 0, false);
            // This is the shrine nearest to DEV's spot at 0.5, 0.5 in the void.
            long[] s = VoidForestChunkGenerator.nearestShrine(0, 0);
            assertTrue(has(run(DEV, "/cosmichorror shrine"), "Shrine at §f" + s[0] + " " + s[1] + "§8 — "
                    + Math.round(Math.hypot(s[0] - 0.5, s[1] - 0.5)) + " blocks"));
            run(DEV, "/cosmichorror shrine tp");
            // The tp lands DEV one block above the shrine floor and 30 blocks south of the shrine.
            assertEquals(new Vec3(s[0] + 0.5, VoidForestChunkGenerator.shrineFloorY((int) s[0], (int) s[1]) + 1, s[1] + 30.5), DEV.position());
            ((PersistentDataHolder) DEV).cosmichorror$getPersistentData().putBoolean("void_shrine_found", true);
            run(DEV, "/cosmichorror shrine reset");
            assertFalse(VoidTimer.found(DEV));
        } finally {
            back(home, stood);
        }
    }
}
