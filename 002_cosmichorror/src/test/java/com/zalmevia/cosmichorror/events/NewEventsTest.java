/*
 * Triggers each event through the cosmichorror event command as DEV and checks its effects in the
 * text lines that TestHost's run and tick return, such as packets on named channels, sounds, and
 * block or entity changes. All tests share one world, players and config, so tests that place
 * blocks or change settings clear or reset them afterwards.
 */
package com.zalmevia.cosmichorror.events;

import static com.zalmevia.cosmichorror.TestHost.tick;
import static com.zalmevia.cosmichorror.TestHost.DEV;
import static com.zalmevia.cosmichorror.TestHost.has;
import static com.zalmevia.cosmichorror.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.TestHost;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import org.junit.jupiter.api.Test;

class NewEventsTest {
    @Test
    void nullJoinShowsTheJoinLine() {
        // The has helper looks for the given text within any of the returned output lines.
        assertTrue(has(run(DEV, "/cosmichorror event nulljoin"), "null joined the game"));
    }

    @Test
    void jumpscareSendsOverlayAndShake() {
        List<String> lines = run(DEV, "/cosmichorror event jumpscare");
        assertTrue(has(lines, "channel=cosmichorror:overlay"));
        assertTrue(has(lines, "channel=cosmichorror:shake"));
        assertTrue(has(lines, "ghast.scream"));
    }

    @Test
    void staticScareSendsAnOverlay() {
        assertTrue(has(run(DEV, "/cosmichorror event staticscare"), "channel=cosmichorror:overlay"));
    }

    @Test
    void ipSignBearsTheConnectionAddress() {
        // The sign is expected one block ahead of the player, in the direction it faces.
        BlockPos pos = DEV.blockPosition().relative(DEV.getDirection());
        run(DEV, "/cosmichorror event ipsign");
        SignBlockEntity sign = (SignBlockEntity) DEV.level().getBlockEntity(pos);
        // Index 1 is the sign's second front line; false asks for the unfiltered text.
        assertEquals(DEV.getIpAddress(), sign.getFrontText().getMessage(1, false).getString());
        // Removes the sign so later tests in the same world do not find a block there.
        DEV.level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }

    @Test
    void paranoyaStopsTheMusicAndPlaysWhatIsNotThere() {
        assertTrue(has(run(DEV, "/cosmichorror event paranoya"), "channel=cosmichorror:stop_music"));
        // Within 300 ticks, at least one sound line must name a creeper, zombie, skeleton or
        // arrow.
        assertTrue(tick(300).stream().anyMatch(l -> l.matches("sound .*(creeper|zombie|skeleton|arrow).*")));
    }

    @Test
    void leafDestroyerEatsLeavesAndRefusesWhileActive() {
        // The leaf is placed two blocks along x and one block up from the player, within the
        // event's reach.
        BlockPos leaf = DEV.blockPosition().offset(2, 1, 0);
        DEV.level().setBlockAndUpdate(leaf, Blocks.OAK_LEAVES.defaultBlockState());
        assertTrue(has(run(DEV, "/cosmichorror event leafdestroy"), "Triggered: §fleaf destroyer"));
        // Ten ticks are enough for the event to clear that leaf.
        tick(10);
        assertTrue(DEV.level().getBlockState(leaf).isAir());
        // The event is still running, so a second trigger is refused rather than started again.
        assertTrue(has(run(DEV, "/cosmichorror event leafdestroy"), "Refused: already active"));
    }

    @Test
    void bookLandsInTheInventory() {
        ServerPlayer reader = TestHost.join("Reader");
        run(DEV, "/cosmichorror event book Reader");
        // Reader has just joined with an empty inventory, so the book is expected in slot 0.
        ItemStack book = reader.getInventory().getItem(0);
        assertTrue(book.is(Items.WRITTEN_BOOK));
    }

    @Test
    void thunderStrikesHarmlesslyFiveTimes() throws Exception {
        run(DEV, "/cosmichorror event thunder");
        Thread.sleep(200); // the command runs it on a thread of its own
        // Exactly five lines marked visual only must show up, one per strike.
        assertEquals(5, tick(200).stream().filter(l -> l.contains("(visual only)")).count());
    }

    @Test
    void gameMasterSendsTheReaperOnItsOwn() {
        CosmicHorrorConfig.TotemReaper cfg = CosmicHorrorConfig.get().totemReaper;
        // Setting both bounds to one minute makes any freshly chosen moment fall one minute away.
        cfg.gmMinMinutes = 1;
        cfg.gmMaxMinutes = 1;
        cfg.gmRepeatable = true; // in case it already went for someone else's totem
        ServerPlayer holder = TestHost.join("Holder");
        holder.getInventory().setItem(holder.getInventory().getSelectedSlot(), new ItemStack(Items.TOTEM_OF_UNDYING));
        boolean fired = false;
        // The moment may have been picked before, with the default minutes (18 at most).
        for (int i = 0; i < 18 * 60 && !fired; i++) fired = has(tick(20), "entity added korkumodu:totem_reaper");
        // Defaults are restored before the assertion, so a failure does not leave the one-minute
        // settings behind for other tests.
        CosmicHorrorConfig.get().totemReaper = new CosmicHorrorConfig.TotemReaper();
        assertTrue(fired);
    }
}
