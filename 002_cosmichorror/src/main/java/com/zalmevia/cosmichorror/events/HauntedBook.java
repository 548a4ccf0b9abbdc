/*
 * Gives each player one generated written book after enough time in play. A server tick listener
 * counts ticks per player, skipping players already flagged as given in persistent data and
 * players EventGate does not clear. Once the count reaches the configured interval and
 * EventRotation allows the "book" event, give tries to add the book. The flag stores give's
 * result, so a player whose inventory was full is tried again later.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Lang;
import com.zalmevia.cosmichorror.util.PersistentDataHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;

/** A written book nobody wrote turns up in the player's inventory, once. */
public final class HauntedBook {
    private HauntedBook() {}

    private static final String GIVEN_KEY = "book_given";
    private static final int PAGES = 5;

    /** Ticks played since joining, per player still waiting for the book. */
    private static final Map<UUID, Integer> PLAYED = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Interval in ticks is EventPace.delay of the configured seconds, times 20; if that
            // returns 300, the book comes after 6000 counted ticks.
            int interval = EventPace.delay(CosmicHorrorConfig.get().hauntedBook.intervalSeconds) * 20;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                CompoundTag data = ((PersistentDataHolder) player).cosmichorror$getPersistentData();
                if (data.getBooleanOr(GIVEN_KEY, false) || !EventGate.ready(player)) continue;
                // Only ticks where the gate is open are counted, so time before EventGate clears
                // the player does not add up.
                int played = PLAYED.merge(player.getUUID(), 1, Integer::sum);
                if (played >= interval && EventRotation.tryFire(player, "book")) {
                    data.putBoolean(GIVEN_KEY, give(player)); // a full inventory waits for the next turn
                    // The count resets even when give failed, so a full inventory means waiting
                    // another whole interval before the next try.
                    PLAYED.remove(player.getUUID());
                }
            }
        });
    }

    /** Puts the book in the player's inventory; false if it has no room. */
    public static boolean give(ServerPlayer player) {
        List<Filterable<Component>> pages = new ArrayList<>();
        for (int i = 0; i < PAGES; i++) {
            // Page keys run from cosmichorror.book.page.0 to cosmichorror.book.page.4.
            pages.add(Filterable.passThrough(Lang.of("cosmichorror.book.page." + i)));
        }
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough(Lang.raw("cosmichorror.book.title")), Lang.raw("cosmichorror.book.author"),
                0, pages, true));
        // Inventory.add returns false when no slot can take the book; the tick listener stores
        // that as the given flag.
        return player.getInventory().add(book);
    }
}
