package com.zalmevia.cosmichorror.client.paranoia;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side state: a small set of currently "illusioned" inventory slots.
 * {@link #getDisplayStack} returns a faked item for such a slot;
 * the backing inventory is never modified.
 */
public final class IllusionManager {

    /**
     * What the real slot held when the illusion was made; getDisplayStack drops the illusion once
     * that changes.
     */
    private record Illusion(Item realItem, int realCount, Item fakeItem) {}

    private static final Map<Integer, Illusion> ILLUSIONS = new HashMap<>();
    /**
     * Slots illusioned lately, oldest first, at most RECENT_MEMORY of them; refresh skips these so
     * the same slots are not picked again at once.
     */
    private static final Deque<Integer> RECENT = new ArrayDeque<>();
    private static final int RECENT_MEMORY = 6;

    // Main inventory only: hotbar (0-8), armor and offhand are excluded.
    private static final int FIRST_MAIN_SLOT = 9;
    private static final int LAST_MAIN_SLOT = 35;

    private static final Random RANDOM = new Random();

    private IllusionManager() {}

    /**
     * Display hook. Returns a faked stack for the given slot if an illusion
     * is active and still valid, or the real stack otherwise (auto-clearing
     * stale illusions).
     */
    public static ItemStack getDisplayStack(Slot slot, ItemStack real) {
        if (ILLUSIONS.isEmpty() || !config().enabled) {
            return real;
        }
        // Only player-inventory slots are keyed here; a chest slot's index must not match an
        // illusion.
        if (!(slot.container instanceof Inventory)) {
            return real;
        }
        Illusion illusion = ILLUSIONS.get(slot.getContainerSlot());
        if (illusion == null) {
            return real;
        }
        // Validate: real slot still holds what we based the fake on.
        if (real.isEmpty() || !real.isComponentsPatchEmpty() || real.getItem() != illusion.realItem()
                || real.getCount() != illusion.realCount()) {
            ILLUSIONS.remove(slot.getContainerSlot());
            return real;
        }
        // The fake keeps the real count and carries no components, as eligible stacks have none
        // either.
        return new ItemStack(illusion.fakeItem(), real.getCount());
    }

    /** Called by the trigger on every qualifying event. */
    public static void onTriggerEvent() {
        CosmicHorrorConfig.ParanoiaIllusion cfg = config();
        if (!cfg.enabled) {
            ILLUSIONS.clear();
            return;
        }
        // refreshChance is compared with a value in [0, 1): 0 never refreshes, 1 or more always
        // does.
        if (RANDOM.nextFloat() < cfg.refreshChance) {
            refresh(cfg);
        }
    }

    private static void refresh(CosmicHorrorConfig.ParanoiaIllusion cfg) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        Inventory inv = player.getInventory();
        ILLUSIONS.clear(); // forgetting = instant revelation of real items, then re-roll

        List<Integer> eligible = new ArrayList<>();
        for (int i = FIRST_MAIN_SLOT; i <= LAST_MAIN_SLOT; i++) {
            if (isEligible(inv.getItem(i)) && !RECENT.contains(i)) {
                eligible.add(i);
            }
        }
        if (eligible.isEmpty()) {
            return;
        }

        Collections.shuffle(eligible, RANDOM);
        // A maxSlotsPerRefresh below 1 counts as 1. With max 3 and 5 eligible slots, nextInt(3) +
        // 1 illusions 1 to 3 slots.
        int maxSlots = Math.max(1, cfg.maxSlotsPerRefresh);
        int count = 1 + RANDOM.nextInt(Math.min(maxSlots, eligible.size()));

        // A slot whose pick fails is skipped, not replaced, so fewer than count slots may be
        // illusioned.
        for (int n = 0; n < count && n < eligible.size(); n++) {
            int slotIndex = eligible.get(n);
            ItemStack stack = inv.getItem(slotIndex);
            Item fake = IllusionItems.pickAlternative(stack.getItem(), RANDOM);
            if (fake == null) {
                continue;
            }
            ILLUSIONS.put(slotIndex, new Illusion(stack.getItem(), stack.getCount(), fake));
            // Only slots that really got an illusion enter RECENT.
            pushRecent(slotIndex);
        }
    }

    private static boolean isEligible(ItemStack stack) {
        // Stacks with a component patch are left out: the fake carries no components, so their
        // look would change beyond the item.
        return !stack.isEmpty() && stack.isComponentsPatchEmpty() && IllusionItems.hasAlternative(stack.getItem());
    }

    private static void pushRecent(int slotIndex) {
        // Removing first keeps each slot in the deque at most once and moves it to the newest end.
        RECENT.remove(slotIndex);
        RECENT.addLast(slotIndex);
        while (RECENT.size() > RECENT_MEMORY) {
            RECENT.removeFirst();
        }
    }

    /** Forget all active illusions (e.g. when leaving the world). */
    public static void clear() {
        // RECENT is kept, so recently illusioned slots still wait their turn.
        ILLUSIONS.clear();
    }

    private static CosmicHorrorConfig.ParanoiaIllusion config() {
        return CosmicHorrorConfig.get().paranoiaIllusion;
    }
}
