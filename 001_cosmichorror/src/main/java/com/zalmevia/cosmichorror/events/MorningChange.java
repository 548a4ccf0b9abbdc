package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * 「朝化」: 起床時に、寝ていた場所の近くで小さなワールド改変を 1 つだけ行う。
 *
 * 行動の種類を番号で並べてシャッフルし、その行動を実行できる場所が
 * 近傍になければ次の番号へ — を行動がなくなるまで繰り返す。
 */
public class MorningChange {

    private static final Random RANDOM = new Random();

    public static void register() {
        EntitySleepEvents.STOP_SLEEPING.register((entity, sleepingPos) -> {
            if (!(entity instanceof class_3222 player) || player.method_37908().method_8608()) {
                return;
            }
            CosmicHorrorConfig.MorningChange cfg = CosmicHorrorConfig.get().morningChange;
            if (!cfg.enabled || !EventGate.ready()) {
                return;
            }
            // 本当に朝になっていた時だけ、確率で発生させる
            long timeOfDay = player.method_37908().method_8532() % 24000;
            if (timeOfDay < 2000 && RANDOM.nextDouble() < cfg.chance) {
                applyOneChange((class_3218) player.method_37908(), sleepingPos, cfg);
            }
        });
    }

    /** プレイヤーの位置を起点に強制発動する */
    public static void trigger(class_3222 player) {
        applyOneChange((class_3218) player.method_37908(), player.method_24515(),
                CosmicHorrorConfig.get().morningChange);
    }

    private static void applyOneChange(class_3218 world, class_2338 anchor, CosmicHorrorConfig.MorningChange cfg) {
        // 行動の順番をシャッフル → 実行できるまで順に試す
        List<Integer> actions = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6));
        Collections.shuffle(actions, RANDOM);
        for (int action : actions) {
            if (doAction(action, world, anchor, cfg.radius)) {
                return; // 実行できた行動が 1 つ
            }
        }
        // どの行動も場所がない朝は何も起きない
    }

    private static boolean doAction(int action, class_3218 world, class_2338 anchor, int r) {
        return switch (action) {
            case 0 -> openDoor(world, anchor, r);
            case 1 -> toggleFenceGate(world, anchor, r);
            case 2 -> rotateStair(world, anchor, r);
            case 3 -> plantSapling(world, anchor, r);
            case 4 -> placeCandleByBed(world, anchor);
            case 5 -> placeSlab(world, anchor, r);
            case 6 -> placeBreadOutside(world, anchor, r);
            default -> false;
        };
    }

    private static boolean openDoor(class_3218 world, class_2338 anchor, int r) {
        class_2338 p = pick(collect(world, anchor, r, pos -> {
            class_2680 state = world.method_8320(pos);
            return state.method_26204() instanceof class_2323
                    && state.method_11654(class_2741.field_12533) == class_2756.field_12607
                    && !state.method_11654(class_2741.field_12537);
        }));
        if (p == null) {
            return false;
        }
        class_2680 s = world.method_8320(p);
        ((class_2323) s.method_26204()).method_10033(null, world, s, p, true);
        return true;
    }

    private static boolean toggleFenceGate(class_3218 world, class_2338 anchor, int r) {
        class_2338 p = pick(collect(world, anchor, r,
                pos -> world.method_8320(pos).method_26204() instanceof class_2349));
        if (p == null) {
            return false;
        }
        class_2680 s = world.method_8320(p);
        world.method_8652(p, s.method_11657(class_2741.field_12537, !s.method_11654(class_2741.field_12537)), 3);
        return true;
    }

    private static boolean rotateStair(class_3218 world, class_2338 anchor, int r) {
        class_2338 p = pick(collect(world, anchor, r,
                pos -> world.method_8320(pos).method_26204() instanceof class_2510));
        if (p == null) {
            return false;
        }
        class_2680 s = world.method_8320(p);
        class_2350 facing = s.method_11654(class_2741.field_12481);
        world.method_8652(p, s.method_11657(class_2741.field_12481, facing.method_10170()), 3);
        return true;
    }

    private static boolean plantSapling(class_3218 world, class_2338 anchor, int r) {
        class_2338 ground = pick(collect(world, anchor, r, pos -> {
            class_2680 s = world.method_8320(pos);
            boolean soil = s.method_27852(class_2246.field_10219) || s.method_27852(class_2246.field_10566)
                    || s.method_27852(class_2246.field_10520) || s.method_27852(class_2246.field_10253);
            return soil && world.method_8320(pos.method_10084()).method_26215()
                    && class_2246.field_10394.method_9564().method_26184(world, pos.method_10084());
        }));
        if (ground == null) {
            return false;
        }
        world.method_8652(ground.method_10084(), class_2246.field_10394.method_9564(), 3);
        return true;
    }

    private static boolean placeCandleByBed(class_3218 world, class_2338 bed) {
        for (class_2350 d : class_2350.class_2353.field_11062) {
            class_2338 p = bed.method_10093(d);
            if (world.method_8320(p).method_26215() && class_2246.field_27099.method_9564().method_26184(world, p)) {
                world.method_8652(p, class_2246.field_27099.method_9564(), 3);
                return true;
            }
        }
        return false;
    }

    private static boolean placeSlab(class_3218 world, class_2338 anchor, int r) {
        // 下が固体ブロックで、その位置と上が空気の場所に置く
        class_2338 p = pick(collect(world, anchor, r, pos -> world.method_8320(pos).method_26215()
                && world.method_8320(pos.method_10074()).method_26212(world, pos.method_10074())
                && world.method_8320(pos.method_10084()).method_26215()));
        if (p == null) {
            return false;
        }
        world.method_8652(p, class_2246.field_10119.method_9564(), 3);
        return true;
    }

    private static boolean placeBreadOutside(class_3218 world, class_2338 anchor, int r) {
        class_2338 door = pick(collect(world, anchor, r, pos -> {
            class_2680 s = world.method_8320(pos);
            return s.method_26204() instanceof class_2323
                    && s.method_11654(class_2741.field_12533) == class_2756.field_12607;
        }));
        if (door == null) {
            return false;
        }
        class_2350 facing = world.method_8320(door).method_11654(class_2741.field_12481);
        class_2338 outside = door.method_10093(facing);
        if (!world.method_8320(outside).method_26215()) {
            return false;
        }
        // パン一切れをドアの外へ置く
        class_1542 bread = new class_1542(world, outside.method_10263() + 0.5, outside.method_10264() + 0.05,
                outside.method_10260() + 0.5, new class_1799(class_1802.field_8229));
        bread.method_18800(0, 0, 0);
        bread.method_6988();
        world.method_8649(bread);
        return true;
    }

    private static List<class_2338> collect(class_3218 world, class_2338 anchor, int r,
            Predicate<class_2338> pred) {
        List<class_2338> out = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    class_2338 p = anchor.method_10069(dx, dy, dz);
                    if (pred.test(p)) {
                        out.add(p);
                    }
                }
            }
        }
        return out;
    }

    private static class_2338 pick(List<class_2338> list) {
        return list.isEmpty() ? null : list.get(RANDOM.nextInt(list.size()));
    }
}
