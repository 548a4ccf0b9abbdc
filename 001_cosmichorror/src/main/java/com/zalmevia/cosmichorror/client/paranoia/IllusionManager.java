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

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Client-side state: a small set of currently "illusioned" inventory slots.
 * {@link #getDisplayStack} returns a faked item for such a slot;
 * the backing inventory is never modified.
 */
public final class IllusionManager {

    private record Illusion(class_1792 realItem, int realCount, class_1792 fakeItem) {}

    private static final Map<Integer, Illusion> ILLUSIONS = new HashMap<>();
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
    public static class_1799 getDisplayStack(class_1735 slot, class_1799 real) {
        if (ILLUSIONS.isEmpty() || !config().enabled) {
            return real;
        }
        if (!(slot.field_7871 instanceof class_1661)) {
            return real;
        }
        Illusion illusion = ILLUSIONS.get(slot.method_34266());
        if (illusion == null) {
            return real;
        }
        // Validate: real slot still holds what we based the fake on.
        if (real.method_7960() || real.method_7985() || real.method_7909() != illusion.realItem()
                || real.method_7947() != illusion.realCount()) {
            ILLUSIONS.remove(slot.method_34266());
            return real;
        }
        return new class_1799(illusion.fakeItem(), real.method_7947());
    }

    /** Called by the trigger on every qualifying event. */
    public static void onTriggerEvent() {
        CosmicHorrorConfig.ParanoiaIllusion cfg = config();
        if (!cfg.enabled) {
            ILLUSIONS.clear();
            return;
        }
        if (RANDOM.nextFloat() < cfg.refreshChance) {
            refresh(cfg);
        }
    }

    private static void refresh(CosmicHorrorConfig.ParanoiaIllusion cfg) {
        class_746 player = class_310.method_1551().field_1724;
        if (player == null) {
            return;
        }
        class_1661 inv = player.method_31548();
        ILLUSIONS.clear(); // forgetting = instant revelation of real items, then re-roll

        List<Integer> eligible = new ArrayList<>();
        for (int i = FIRST_MAIN_SLOT; i <= LAST_MAIN_SLOT; i++) {
            if (isEligible(inv.method_5438(i)) && !RECENT.contains(i)) {
                eligible.add(i);
            }
        }
        if (eligible.isEmpty()) {
            return;
        }

        Collections.shuffle(eligible, RANDOM);
        int maxSlots = Math.max(1, cfg.maxSlotsPerRefresh);
        int count = 1 + RANDOM.nextInt(Math.min(maxSlots, eligible.size()));

        for (int n = 0; n < count && n < eligible.size(); n++) {
            int slotIndex = eligible.get(n);
            class_1799 stack = inv.method_5438(slotIndex);
            class_1792 fake = IllusionItems.pickAlternative(stack.method_7909(), RANDOM);
            if (fake == null) {
                continue;
            }
            ILLUSIONS.put(slotIndex, new Illusion(stack.method_7909(), stack.method_7947(), fake));
            pushRecent(slotIndex);
        }
    }

    private static boolean isEligible(class_1799 stack) {
        return !stack.method_7960() && !stack.method_7985() && IllusionItems.hasAlternative(stack.method_7909());
    }

    private static void pushRecent(int slotIndex) {
        RECENT.remove(slotIndex);
        RECENT.addLast(slotIndex);
        while (RECENT.size() > RECENT_MEMORY) {
            RECENT.removeFirst();
        }
    }

    /** Forget all active illusions (e.g. when leaving the world). */
    public static void clear() {
        ILLUSIONS.clear();
    }

    private static CosmicHorrorConfig.ParanoiaIllusion config() {
        return CosmicHorrorConfig.get().paranoiaIllusion;
    }
}
