/*
 * Tests for the mod's own reactions: the event gate and rotation, queued server work, damage,
 * sleep, placing blocks, deaths, respawns, and warden fights. save and restore wrap every test,
 * snapshotting the config as JSON and the overworld day time, and turning off cursed nights and
 * false awakenings unless a test turns them back on. Events that fire at random are forced with
 * chances of 1.0 or short timers, then waited for with tickUntil. standing, wardenBefore, sleep
 * and wakeAtDawn set up players, floors, wardens and sleep. The tests share one server, so any
 * players they join stay online.
 */
package com.zalmevia.cosmichorror.events;

import static com.zalmevia.cosmichorror.TestHost.tick;
import static com.zalmevia.cosmichorror.TestHost.tamedWolf;
import static com.zalmevia.cosmichorror.TestHost.has;
import static com.zalmevia.cosmichorror.TestHost.join;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.zalmevia.cosmichorror.CosmicHorror;
import com.zalmevia.cosmichorror.TestHost;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.entity.DoppelgangerEntity;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.zalmevia.cosmichorror.registry.ModEntities;
import com.zalmevia.cosmichorror.registry.ModItems;
import com.zalmevia.cosmichorror.util.Awareness;
import com.zalmevia.cosmichorror.util.PersistentDataHolder;
import com.zalmevia.cosmichorror.worldgen.VoidForestChunkGenerator;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StandInLog;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the mod does on its own: ticks, damage, sleep, placing, dying, respawning. */
class AmbientJobsTest {
    /**
     * Gson is used only to snapshot the config and bring it back.
     */
    private static final Gson GSON = new Gson();
    private static final MinecraftServer SERVER = TestHost.DEV.getServer(); // boots the host first
    private static final ServerLevel OVERWORLD = SERVER.overworld();
    /**
     * The JSON snapshot of the config taken before each test.
     */
    private String savedConfig;
    /**
     * The overworld day time taken before each test.
     */
    private long savedTime;

    /** Saves config and time; nights are not cursed and waking is real unless a test says otherwise. */
    @BeforeEach
    void save() {
        // The snapshot is taken before the overrides below, so restore also undoes them.
        savedConfig = GSON.toJson(cfg());
        savedTime = OVERWORLD.getDayTime();
        cfg().cursedSleep.cursedNightChance = 0.0;
        // False awakenings are off, so waking up leaves the player where they are unless a test
        // turns them back on.
        cfg().falseAwakening.enabled = false;
    }

    @AfterEach
    void restore() throws Exception {
        CosmicHorrorConfig saved = GSON.fromJson(savedConfig, CosmicHorrorConfig.class);
        // Each public top-level field of the live config is replaced with its value from the
        // snapshot, so get() keeps returning the same object. Nested sections are swapped whole.
        for (Field f : CosmicHorrorConfig.class.getFields()) f.set(cfg(), f.get(saved));
        OVERWORLD.setDayTime(savedTime);
    }

    private static CosmicHorrorConfig cfg() {
        return CosmicHorrorConfig.get();
    }

    /** Ticks until done, giving up after 6000 ticks and 10 s (twin events are kept apart by wall-clock time). */
    private static void tickUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        boolean reached = done.getAsBoolean();
        // The loop goes on while either limit is left, so it stops only when both are used up; for
        // example, if 6000 ticks take 2 s, ticking still goes on until the 10 s mark.
        for (int i = 0; !reached && (i < 6000 || System.currentTimeMillis() < end); i++) {
            StandInHost.tick(1);
            reached = done.getAsBoolean();
        }
        // Reaching either limit without the condition fails the test.
        assertTrue(reached);
    }

    private static CompoundTag data(ServerPlayer player) {
        // This is the per-player tag exposed through the PersistentDataHolder mixin interface; the
        // mod's keys, such as eventPool and lastMajorTick, live here.
        return ((PersistentDataHolder) player).cosmichorror$getPersistentData();
    }

    /** A fresh player standing on a cobblestone floor of the given radius at (x, 100, z), facing +z. */
    private static ServerPlayer standing(String name, ServerLevel level, int x, int z, int radius) {
        // The floor is a square of side 2 × radius + 1 at y 99; a radius of 0 gives a single block
        // under the player.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x - radius, 99, z - radius), new BlockPos(x + radius, 99, z + radius))) {
            level.setBlockAndUpdate(pos, Blocks.COBBLESTONE.defaultBlockState());
        }
        ServerPlayer player = join(name);
        player.teleportTo(level, x + 0.5, 100, z + 0.5, Set.of(), 0, 0, false);
        return player;
    }

    /** The floor of the void shrine nearest (x, z). */
    private static BlockPos shrineFloor(int x, int z) {
        long[] shrine = VoidForestChunkGenerator.nearestShrine(x, z);
        return new BlockPos((int) shrine[0], VoidForestChunkGenerator.shrineFloorY((int) shrine[0], (int) shrine[1]), (int) shrine[1]);
    }

    /** Raises a warden over the shrine nearest (x, z) and puts the player in the void 30 blocks south of it. */
    private static WatcherEntity wardenBefore(ServerPlayer player, int x, int z) {
        ServerLevel voidLevel = SERVER.getLevel(VoidBiomeTeleport.VOID_DIM);
        BlockPos floor = shrineFloor(x, z);
        WatcherEntity warden = ModEntities.WATCHER.create(voidLevel, EntitySpawnReason.EVENT);
        warden.setWarden(true);
        // The warden starts three blocks above the shrine floor.
        warden.snapTo(floor.getX() + 0.5, floor.getY() + 3, floor.getZ() + 0.5, 0, 0);
        voidLevel.addFreshEntity(warden);
        // The player stands on the floor's level, 30 blocks south of the shrine, facing yaw 180
        // (north), toward it.
        player.teleportTo(voidLevel, floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 30.5, Set.of(), 180, 0, false);
        return warden;
    }

    /** Lies down at midnight; null when asleep. */
    private static Player.BedSleepingProblem sleep(ServerPlayer player) {
        // 18000 is midnight, so the bed can be used.
        player.level().setDayTime(18000L);
        return player.startSleepInBed(player.blockPosition());
    }

    private static void wakeAtDawn(ServerPlayer player) {
        // 24500 is 500 ticks into the next day, which is early morning.
        player.level().setDayTime(24500L);
        player.stopSleepInBed(false, true);
    }

    @Test
    void gateWaitsOutTheGraceThenAllowsOneMajorPerGapAndNoneInManualMode() {
        cfg().general.fastMode = true;
        ServerPlayer player = join("Paced");
        // The gate is still in its grace period, so a major event is refused and ready is false.
        assertFalse(EventGate.tryMajor(player, "test.first"));
        assertFalse(EventGate.ready(player));
        tickUntil(() -> EventGate.tryMajor(player, "test.first")); // a disquiet may take the first gap
        // Once one major has taken the gap, a second one in the same gap is refused.
        assertFalse(EventGate.tryMajor(player, "test.second"));
        cfg().general.manualOnly = true;
        // Manual-only mode keeps the gate closed.
        assertFalse(EventGate.ready(player));
    }

    @Test
    void queuedWorkRunsOnItsTick() {
        int[] runs = {0};
        // The work is due three ticks from now: after two ticks it has not run, and after four it
        // has run exactly once.
        CosmicHorror.queueServerWork(3, () -> runs[0]++);
        StandInHost.tick(2);
        assertEquals(0, runs[0]);
        StandInHost.tick(2);
        assertEquals(1, runs[0]);
    }

    @Test
    void hundredDamageTurnsTheWolvesOnTheirOwner() {
        ServerPlayer owner = join("Bitten");
        Wolf wolf = tamedWolf(owner);
        for (int i = 0; i < 10; i++) {
            // Clearing invulnerableTime lets every hit land, and setting health back to 20 before
            // each 10-point hit keeps the owner alive, so the 10 hits add up to 100 damage.
            owner.invulnerableTime = 0;
            owner.setHealth(20.0F);
            owner.hurtServer(owner.level(), owner.damageSources().magic(), 10.0F);
        }
        assertFalse(wolf.isTame());
        // The wolf is no longer tame and stays angry for 20000 ticks.
        assertEquals(20000, wolf.getRemainingPersistentAngerTime());
    }

    @Test
    void nullJoinsSoonAfterALogin() {
        cfg().haunting.loginNullJoinMinSeconds = 1;
        // These short delays let the fake login message appear within 20 ticks.
        cfg().haunting.loginNullJoinRandomSeconds = 1;
        join("Newcomer");
        assertTrue(has(tick(20), "null joined the game"));
    }

    @Test
    void aHeldTotemIsTakenWhenItsTimeComes() {
        cfg().totemHeist.enabled = true;
        cfg().totemHeist.minMinutes = 1;
        // A one-minute heist timer fits well within tickUntil's limit of 6000 ticks.
        cfg().totemHeist.maxMinutes = 1;
        ServerPlayer keeper = join("Pickpocketed");
        keeper.getInventory().setItem(5, new ItemStack(Items.TOTEM_OF_UNDYING));
        tickUntil(() -> keeper.getInventory().getItem(5).isEmpty());
    }

    @Test
    void wolvesBeginTheirActOnTheirOwn() {
        cfg().general.fastMode = true;
        // A chance of 1.0 makes every check start the act, provided the owner's wolf is present.
        cfg().wolfMimic.chancePerCheck = 1.0;
        ServerPlayer owner = standing("Pack", OVERWORLD, 3000, -3000, 4);
        tamedWolf(owner);
        StandInLog.clear();
        // The payload must be addressed to Pack, not to some other player who also owns a wolf.
        tickUntil(() -> StandInLog.lines().stream().anyMatch(l -> l.contains(" to Pack: ") && l.contains("channel=cosmichorror:mimic_wolves")));
    }

    @Test
    void disquietFiresThroughTheGateOnItsOwn() {
        cfg().general.fastMode = true;
        cfg().general.majorEventGapSeconds = 1_000_000; // those who had theirs wait; the kinds they took free up
        cfg().haunting.jumpscareCooldownSeconds = 1_000_000; // and no jumpscare comes first
        ServerPlayer player = join("Uneasy");
        tickUntil(() -> data(player).contains("lastMajorTick"));
        ListTag pool = data(player).getListOrEmpty("eventPool"); // other rotation events may have come first
        assertTrue(IntStream.range(0, pool.size()).anyMatch(i -> pool.getStringOr(i, "").startsWith("disquiet.")), pool.toString());
    }

    @Test
    void anEventInThePlayersPoolIsNotRepeated() {
        ServerPlayer player = join("Remembering");
        ListTag pool = new ListTag();
        pool.add(StringTag.valueOf("disquiet.pooled"));
        data(player).put("eventPool", pool);
        // A kind that is already in the player's pool is refused.
        assertFalse(EventRotation.allows(player, "disquiet.pooled"));
    }

    @Test
    void sleepingCanLeaveOneThingChangedByMorning() {
        cfg().morningChange.chance = 1.0;
        ServerPlayer sleeper = join("LateRiser");
        // The gate's grace period is waited out before sleeping.
        tickUntil(EventGate::ready);
        assertNull(sleep(sleeper));
        StandInLog.clear();
        wakeAtDawn(sleeper);
        // Waking must log exactly one block change or one entity spawn.
        assertEquals(1, StandInLog.lines().stream().filter(l -> l.startsWith("block ") || l.startsWith("entity added")).count());
    }

    @Test
    void ghostLootVanishesFromTheInventory() {
        ServerPlayer looter = join("Looter");
        ItemStack ghost = new ItemStack(Items.TORCH, 3);
        // Only the stack with the ghost flag vanishes; the plain torches in slot 11 keep their
        // count of 3.
        CustomData.update(DataComponents.CUSTOM_DATA, ghost, tag -> tag.putBoolean("cosmichorror_ghost", true));
        looter.getInventory().setItem(10, ghost);
        looter.getInventory().setItem(11, new ItemStack(Items.TORCH, 3));
        StandInHost.tick(1);
        assertTrue(looter.getInventory().getItem(10).isEmpty());
        assertEquals(3, looter.getInventory().getItem(11).getCount());
    }

    @Test
    void placingTorchesSometimesBreaksTheTorchesNearby() {
        ServerPlayer placer = join("Torchbearer");
        BlockState torch = Blocks.TORCH.defaultBlockState();
        BlockPos lit = new BlockPos(300, 70, 300);
        BlockPos placed = lit.offset(2, 0, 0);
        OVERWORLD.setBlockAndUpdate(lit, torch);
        // Breaking happens only some of the time, so placement is repeated up to 5000 times or
        // until the nearby torch is gone.
        for (int i = 0; i < 5000 && !OVERWORLD.getBlockState(lit).isAir(); i++) {
            OVERWORLD.setBlockAndUpdate(placed, torch);
            Blocks.TORCH.setPlacedBy(OVERWORLD, placed, torch, placer, new ItemStack(Items.TORCH));
        }
        assertTrue(OVERWORLD.getBlockState(lit).isAir());
    }

    @Test
    void nightfallCanBreakTheTorchesAroundPlayers() {
        cfg().torchBreaking.nightChance = 1.0;
        BlockPos torch = join("NightOwl").blockPosition().offset(3, 0, 3);
        OVERWORLD.setBlockAndUpdate(torch, Blocks.TORCH.defaultBlockState());
        // 12999 is one tick before 13000, so the single tick below crosses into the night.
        OVERWORLD.setDayTime(12999L);
        StandInHost.tick(1);
        assertTrue(OVERWORLD.getBlockState(torch).isAir());
    }

    @Test
    void aTotemSavingALethalHitBringsTheReaper() {
        ServerPlayer saved = join("Saved");
        saved.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        StandInLog.clear();
        // 100 damage is lethal, so only the totem in the main hand keeps the player alive.
        saved.hurtServer(saved.level(), saved.damageSources().magic(), 100.0F);
        assertTrue(saved.isAlive());
        assertTrue(has(StandInLog.lines(), "entity added korkumodu:totem_reaper"));
    }

    @Test
    void aDoppelgangerFollowsOnePlayerAsTheOther() {
        cfg().doppelganger.chancePerCheck = 1.0;
        ServerPlayer observer = standing("Observer", OVERWORLD, 600, 600, 12);
        ServerPlayer copied = standing("Copied", OVERWORLD, 600, 570, 1); // behind the observer, facing its back
        AABB around = new AABB(observer.blockPosition()).inflate(12);
        // The copy is searched for within 12 blocks of the observer, the radius of its floor.
        tickUntil(() -> !OVERWORLD.getEntitiesOfClass(DoppelgangerEntity.class, around, e -> true).isEmpty());
        DoppelgangerEntity copy = OVERWORLD.getEntitiesOfClass(DoppelgangerEntity.class, around, e -> true).get(0);
        assertEquals(copied.getUUID(), copy.getCopiedId());
    }

    @Test
    void wakingEarlyCanBeAFalseAwakening() {
        cfg().falseAwakening.enabled = true;
        cfg().falseAwakening.chance = 1.0;
        cfg().falseAwakening.minSeconds = 1;
        cfg().falseAwakening.maxSeconds = 1;
        ServerPlayer dreamer = join("EarlyRiser");
        assertNull(sleep(dreamer));
        wakeAtDawn(dreamer);
        assertEquals(FalseAwakening.NIGHTMARE_DIM, dreamer.level().dimension());
        StandInHost.tick(21); // the dream ends, and sets the morning, within this test
    }

    @Test
    void aCursedNightRefusesTheBed() {
        cfg().cursedSleep.cursedNightChance = 1.0;
        ServerPlayer restless = join("Restless");
        StandInLog.clear();
        // The bed is refused with OTHER_PROBLEM, and the player gets an action-bar line.
        assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, sleep(restless));
        assertTrue(has(StandInLog.lines(), "actionbar to Restless: "));
    }

    @Test
    void watchersTakeUpPostsAroundThePlayer() {
        // A floor of radius 25 gives the watchers somewhere to stand at their distance.
        ServerPlayer watched = standing("Watched", OVERWORLD, 2000, 2000, 25);
        StandInHost.tick(2);
        List<WatcherEntity> watchers = OVERWORLD.getEntitiesOfClass(WatcherEntity.class,
                new AABB(watched.blockPosition()).inflate(30), w -> watched.getUUID().equals(w.getWatchedId()));
        // The number of posts must equal the configured watcherCount.
        assertEquals(cfg().awareness.watcherCount, watchers.size());
        double distance = watchers.get(0).distanceTo(watched);
        // The watcher must stand between 15 and 25 blocks away.
        assertTrue(distance > 15 && distance < 25, "distance " + distance);
    }

    @Test
    void aMobKilledByAPlayerCanDropAnAwarenessOrb() {
        cfg().awareness.orbDropChance = 1.0;
        ServerPlayer hunter = join("Hunter");
        Wolf prey = tamedWolf(hunter);
        // A player attack of 1000 damage kills the wolf, so it dies at a player's hand.
        prey.hurtServer(OVERWORLD, hunter.damageSources().playerAttack(hunter), 1000.0F);
        List<ItemEntity> orbs = OVERWORLD.getEntitiesOfClass(ItemEntity.class, new AABB(prey.blockPosition()).inflate(2),
                item -> item.getItem().is(ModItems.AWARENESS_ORB));
        // The orbs are discarded before the assertion, so a failure leaves none behind.
        orbs.forEach(ItemEntity::discard);
        assertEquals(1, orbs.size());
    }

    @Test
    void sleepingThroughTheNightCostsAwareness() {
        cfg().awareness.sleepLossChance = 1.0;
        ServerPlayer rested = join("Rested");
        Awareness.set(rested, 20);
        assertNull(sleep(rested));
        wakeAtDawn(rested);
        // One night of sleep takes exactly the configured sleepLoss from 20.
        assertEquals(20 - cfg().awareness.sleepLoss, Awareness.get(rested));
    }

    @Test
    void petsSnapAtNight() {
        cfg().wolfHaunt.chancePerSecond = 1.0;
        Wolf wolf = tamedWolf(standing("Walker", OVERWORLD, -3000, 3000, 3)); // on the ground, or it falls away
        tickUntil(EventGate::ready);
        // 15000 is night on the day clock.
        OVERWORLD.setDayTime(15000L);
        StandInHost.tick(20);
        assertTrue(wolf.getRemainingPersistentAngerTime() > 0);
        wolf.discard();
    }

    @Test
    void theNamedChestplateDrawsLightning() {
        ServerPlayer wearer = standing("Conductor", OVERWORLD, -1500, 0, 0);
        ItemStack chest = new ItemStack(Items.IRON_CHESTPLATE);
        // A chestplate with exactly this custom name is worn by the player.
        chest.set(DataComponents.CUSTOM_NAME, Component.literal("4536412"));
        wearer.setItemSlot(EquipmentSlot.CHEST, chest);
        List<String> lines = tick(2); // the bolt strikes on its first tick
        wearer.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        // The bolt is logged at the wearer's current position.
        assertTrue(has(lines, "lightning at " + wearer.position()));
    }

    @Test
    void sleepersEndUpInTheVoid() {
        ServerPlayer sleeper = join("Sleepwalker");
        assertNull(sleep(sleeper));
        StandInHost.tick(2);
        // Two ticks after falling asleep, the player must already be in the void dimension.
        assertEquals(VoidBiomeTeleport.VOID_DIM, sleeper.level().dimension());
        // The player gets out of bed so they are not still asleep in later tests.
        sleeper.stopSleepInBed(false, true);
    }

    @Test
    void echoMiningIsHeardUnderground() {
        cfg().echoMining.autoTriggerMinSeconds = 1;
        cfg().echoMining.autoTriggerRandomSeconds = 1;
        ServerPlayer miner = standing("Delver", OVERWORLD, -3000, -3000, 0);
        OVERWORLD.setBlockAndUpdate(miner.blockPosition().offset(0, 8, 0), Blocks.COBBLESTONE.defaultBlockState()); // a roof
        StandInLog.clear();
        tickUntil(() -> StandInLog.lines().stream().anyMatch(l -> l.matches("sound minecraft:(stone|deepslate)\\.(hit|break) .*")));
    }

    @Test
    void reachingAShrineStartsItsRitual() {
        ServerLevel voidLevel = SERVER.getLevel(VoidBiomeTeleport.VOID_DIM);
        BlockPos floor = shrineFloor(4800, 4800);
        ServerPlayer finder = join("Arrival");
        // The player arrives ten blocks south of the shrine, facing it.
        finder.teleportTo(voidLevel, floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 10.5, Set.of(), 180, 0, false);
        List<String> lines = tick(5);
        voidLevel.getEntitiesOfClass(WatcherEntity.class, new AABB(finder.blockPosition()).inflate(40), WatcherEntity::isWarden)
                .forEach(WatcherEntity::discard);
        assertTrue(lines.stream().anyMatch(l -> l.contains(" to Arrival: ") && l.contains("channel=cosmichorror:shrine_ritual")));
        assertTrue(has(lines, "entity added korkumodu:watcher"));
        SERVER.getPlayerList().remove(finder); // logs out in the void and comes back there
        ServerPlayer back = join("Arrival");
        data(back).putBoolean("void_shrine_found", true);
        back.teleportTo(voidLevel, finder.getX(), finder.getY(), finder.getZ(), Set.of(), 180, 0, false);
        assertTrue(has(tick(5), " to Arrival: Payload[channel=cosmichorror:shrine_ritual")); // the burned shrine, to the new session
    }

    @Test
    void aBookTurnsUpForAPlayerWhoPlaysAWhile() {
        cfg().general.fastMode = true;
        cfg().hauntedBook.intervalSeconds = 1;
        join("Bookworm");
        // The longest waiting player is first; another gets one only after the twin-event window.
        List<ServerPlayer> waiting = SERVER.getPlayerList().getPlayers().stream().filter(p -> !data(p).getBooleanOr("book_given", false)).toList();
        tickUntil(() -> waiting.stream().anyMatch(p -> data(p).getBooleanOr("book_given", false)));
        ServerPlayer reader = waiting.stream().filter(p -> data(p).getBooleanOr("book_given", false)).findFirst().get();
        // Slots 0 to 35 are the main inventory, including the hotbar.
        assertTrue(IntStream.range(0, 36).anyMatch(i -> reader.getInventory().getItem(i).is(Items.WRITTEN_BOOK)));
    }

    @Test
    void aFullInventoryKeepsTheBookWaiting() {
        cfg().general.fastMode = true;
        cfg().hauntedBook.intervalSeconds = 1;
        ServerPlayer packed = join("Packed");
        // Every other player is marked as already given the book, so Packed is the only one
        // waiting.
        SERVER.getPlayerList().getPlayers().forEach(p -> data(p).putBoolean("book_given", p != packed));
        IntStream.range(0, 36).forEach(i -> packed.getInventory().setItem(i, new ItemStack(Items.COBBLESTONE)));
        // The book takes its turn in Packed's event pool, yet is not handed over while the
        // inventory is full.
        tickUntil(() -> data(packed).getListOrEmpty("eventPool").contains(StringTag.valueOf("book")));
        assertFalse(data(packed).getBooleanOr("book_given", false));
    }

    @Test
    void paranoyaStartsOnAWalkOnceItsCooldownIsOver() {
        cfg().general.fastMode = true;
        cfg().general.majorEventGapSeconds = 0; // a disquiet may have just fired
        cfg().paranoya.cooldownMinSeconds = 1;
        cfg().paranoya.cooldownRandomSeconds = 1;
        ServerPlayer walker = standing("Stroller", OVERWORLD, -6000, 0, 0);
        StandInLog.clear();
        tickUntil(() -> {
            // Moving half a block east every tick makes the player count as walking.
            walker.snapTo(walker.getX() + 0.5, walker.getY(), walker.getZ(), 0, 0);
            return StandInLog.lines().stream().anyMatch(l -> l.contains(" to Stroller: ") && l.contains("channel=cosmichorror:stop_music"));
        });
    }

    @Test
    void theWardenRisesAboveItsShrineAndFights() {
        WatcherEntity warden = wardenBefore(join("Duelist"), -4800, 4800);
        double start = warden.getY();
        List<String> lines = tick(400);
        warden.discard();
        assertTrue(warden.getY() > start + 0.3); // it climbs slowly from its 330th tick
        // The duel must send a camera shake to the Duelist.
        assertTrue(lines.stream().anyMatch(l -> l.contains(" to Duelist: ") && l.contains("channel=cosmichorror:shake")));
    }

    @Test
    void aWardenTicksOnceATickHoweverManyPlayersAreNear() {
        ServerPlayer first = join("Twin"), second = join("Twain");
        WatcherEntity warden = wardenBefore(first, -4800, -4800);
        second.teleportTo(first.level(), first.getX(), first.getY(), first.getZ(), Set.of(), 180, 0, false);
        // abilityTimer drops by one each tick; with two players beside the warden it must still
        // drop by exactly 10 over 10 ticks.
        int timer = warden.abilityTimer;
        StandInHost.tick(10);
        warden.discard();
        List.of(first, second).forEach(SERVER.getPlayerList()::remove); // no more new players vying for the disquiet kinds
        assertEquals(timer - 10, warden.abilityTimer);
    }

    @Test
    void theShrineArenaDeniesDeath() {
        ServerPlayer challenger = join("Challenger");
        WatcherEntity warden = wardenBefore(challenger, 4800, -4800);
        StandInHost.tick(10);
        StandInLog.clear();
        challenger.hurtServer(challenger.level(), challenger.damageSources().magic(), 1000.0F);
        warden.discard();
        // The deadly hit leaves the challenger at half of maximum health, and a death_denied
        // payload is sent.
        assertEquals(challenger.getMaxHealth() / 2, challenger.getHealth());
        assertTrue(has(StandInLog.lines(), "channel=cosmichorror:death_denied"));
    }

    @Test
    void naturalZombieSpawnsAreBlockedButSpawnEggsWork() {
        // A new zombie type is built under the vanilla zombie id, and its spawn rules are checked
        // directly.
        EntityType<Zombie> type = EntityType.Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("zombie")));
        Zombie zombie = type.create(OVERWORLD, EntitySpawnReason.EVENT);
        assertFalse(zombie.checkSpawnRules(OVERWORLD, EntitySpawnReason.EVENT));
        // An event spawn is refused, but a spawn from a spawn egg is allowed.
        assertTrue(zombie.checkSpawnRules(OVERWORLD, EntitySpawnReason.SPAWN_ITEM_USE));
    }

    @Test
    void respawnForgetsTheKeysThatReset() {
        ServerPlayer player = join("Reborn");
        data(player).putLong("lastMajorTick", 5L);
        // respawn returns a new player object, and that object's data must no longer hold
        // lastMajorTick.
        assertFalse(data(SERVER.getPlayerList().respawn(player, false)).contains("lastMajorTick"));
    }
}
