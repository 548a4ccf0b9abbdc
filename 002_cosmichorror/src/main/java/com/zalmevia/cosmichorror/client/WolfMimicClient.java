/*
 * Keeps a blend factor for each wolf, keyed by entity id, that rises while the server lists the
 * wolf as standing and falls otherwise, and gives renderers an eased version of it. The network
 * receiver replaces the whole standing set, an end-of-tick hook steps the blends, and both maps
 * are emptied whenever no level is loaded.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.compat.client.ClientTickEvents;
import com.zalmevia.cosmichorror.net.CosmicNetwork;

import it.unimi.dsi.fastutil.ints.Int2FloatMap;
import it.unimi.dsi.fastutil.ints.Int2FloatOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.animal.wolf.Wolf;

public final class WolfMimicClient {
    /**
     * At 0.26 a tick the blend reaches 1.0 in four ticks (0.26, 0.52, 0.78, 1.0) and drops out in
     * four (0.74, 0.48, 0.22, then below zero, so it is removed).
     */
    private static final float BLEND_PER_TICK = 0.26f;
    private static final IntSet STANDING = new IntOpenHashSet();
    private static final Int2FloatMap BLEND = new Int2FloatOpenHashMap();

    private WolfMimicClient() {}

    public static void register() {
        CosmicChannelClient.registerGlobalReceiver(CosmicNetwork.MIMIC_WOLVES, (client, handler, buf, sender) -> {
            int count = buf.readVarInt();
            int[] ids = new int[count];
            // The ids are read from the buffer before execute; the set is then replaced as a
            // whole, so a wolf missing from a newer packet starts fading.
            for (int i = 0; i < count; i++) ids[i] = buf.readVarInt();
            client.execute(() -> {
                STANDING.clear();
                for (int id : ids) STANDING.add(id);
            });
        });
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.level == null) {
                clear();
                return;
            }
            // With nothing standing and nothing fading, the tick does no work.
            if (STANDING.isEmpty() && BLEND.isEmpty()) return;
            advanceBlends();
        });
    }

    /** Steps standing wolves' blend up and all others down, dropping those that reach zero. */
    private static void advanceBlends() {
        IntIterator iterator = STANDING.iterator();
        while (iterator.hasNext()) {
            int id = iterator.next();
            float value = BLEND.getOrDefault(id, 0.0f);
            BLEND.put(id, Math.min(1.0f, value + BLEND_PER_TICK));
        }

        ObjectIterator<Int2FloatMap.Entry> entryIterator = BLEND.int2FloatEntrySet().iterator();
        while (entryIterator.hasNext()) {
            Int2FloatMap.Entry entry = entryIterator.next();
            // Standing ids were already raised in the first loop, so only the others are lowered
            // here.
            if (STANDING.contains(entry.getIntKey())) continue;
            float value = entry.getFloatValue() - BLEND_PER_TICK;
            if (value <= 0.0f) entryIterator.remove();
            else entry.setValue(value);
        }
    }

    public static float poseBlend(Wolf wolf, float tickDelta) {
        if (BLEND.isEmpty()) return 0.0f;
        // An id with no entry yields zero, so wolves never sent by the server keep their normal
        // pose.
        float value = BLEND.getOrDefault(wolf.getId(), 0.0f);
        if (value <= 0.0f) return 0.0f;
        // Smoothstep easing: a raw 0.52 becomes 0.2704 × 1.96, about 0.53, while 0 and 1 stay
        // fixed.
        float eased = value * value * (3.0f - 2.0f * value);
        return Mth.clamp(eased, 0.0f, 1.0f);
    }

    public static void clear() {
        STANDING.clear();
        BLEND.clear();
    }
}
