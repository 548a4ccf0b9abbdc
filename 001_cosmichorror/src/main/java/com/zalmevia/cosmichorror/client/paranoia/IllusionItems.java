package com.zalmevia.cosmichorror.client.paranoia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

/**
 * Groups of similar-but-not-identical items used by
 * {@link IllusionManager}. Items are only eligible if their group contains
 * at least 2 entries.
 */
public final class IllusionItems {

    private static final List<List<class_1792>> GROUPS = List.of(
        List.of(class_1802.field_8179, class_1802.field_8567, class_1802.field_8186),
        List.of(class_1802.field_8046, class_1802.field_8389, class_1802.field_8748, class_1802.field_8726,
            class_1802.field_8504),
        List.of(class_1802.field_8429, class_1802.field_8209),
        List.of(class_1802.field_17516, class_1802.field_17517),
        List.of(
            class_1802.field_8880, class_1802.field_8491, class_1802.field_17499, class_1802.field_17500,
            class_1802.field_17501, class_1802.field_17502, class_1802.field_17509, class_1802.field_17510,
            class_1802.field_17511, class_1802.field_17512, class_1802.field_17513, class_1802.field_17514
        ),
        List.of(class_1802.field_8317, class_1802.field_8309, class_1802.field_8188, class_1802.field_8706),
        List.of(
            class_1802.field_17535, class_1802.field_17536, class_1802.field_17537, class_1802.field_17538,
            class_1802.field_17539, class_1802.field_17540, class_1802.field_42688, class_1802.field_37508
        ),
        List.of(
            class_1802.field_17503, class_1802.field_17504, class_1802.field_17505, class_1802.field_17506,
            class_1802.field_17507, class_1802.field_17508, class_1802.field_42694, class_1802.field_37511,
            class_1802.field_28648, class_1802.field_28649
        ),
        List.of(
            class_1802.field_8446, class_1802.field_8492, class_1802.field_8669, class_1802.field_8273,
            class_1802.field_8192, class_1802.field_8131, class_1802.field_8330, class_1802.field_8298,
            class_1802.field_8851, class_1802.field_8632, class_1802.field_8296, class_1802.field_8345,
            class_1802.field_8099, class_1802.field_8408, class_1802.field_8264, class_1802.field_8226
        ),
        List.of(class_1802.field_8606, class_1802.field_8276, class_1802.field_8153, class_1802.field_8745,
            class_1802.field_8245)
    );

    private static final Map<class_1792, List<class_1792>> GROUP_OF = new HashMap<>();

    static {
        for (List<class_1792> group : GROUPS) {
            for (class_1792 item : group) {
                GROUP_OF.put(item, group);
            }
        }
    }

    private IllusionItems() {}

    /** @return true only if this item is in a group with at least 2 entries. */
    public static boolean hasAlternative(class_1792 item) {
        List<class_1792> group = GROUP_OF.get(item);
        return group != null && group.size() > 1;
    }

    /**
     * Picks a random alternative item from the same group that differs
     * from the input, trying up to 8 times. Returns null if none was found.
     */
    public static class_1792 pickAlternative(class_1792 item, Random random) {
        List<class_1792> group = GROUP_OF.get(item);
        if (group == null || group.size() < 2) {
            return null;
        }
        class_1792 pick = item;
        int attempts = 0;
        while (pick == item && attempts < 8) {
            pick = group.get(random.nextInt(group.size()));
            attempts++;
        }
        return pick == item ? null : pick;
    }
}
