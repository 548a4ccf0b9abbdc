package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * 「幻の野生動物」: 何もいない方向から生き物の鳴き声を鳴らすだけ。
 * エンティティもブロックも置かない。
 *
 * 発信位置はプレイヤーから距離 ≥ 4 ブロックに取る。
 * プレイヤーごとに次の鳴き声までの残り tick を毎 tick 減らし、
 * 0 以下になったら鳴らして次の間隔を抽選し直す。
 */
public class PhantomAnimals {

    private static final class_3414[] SOUNDS = {
            class_3417.field_14603,
            class_3417.field_14780,
            class_3417.field_14615,
            class_3417.field_14871,
    };

    private static final Random RANDOM = new Random();
    /** プレイヤーUUID → 次の鳴き声までの残り tick */
    private static final Map<UUID, Integer> NEXT = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            CosmicHorrorConfig.PhantomAnimals cfg = CosmicHorrorConfig.get().phantomAnimals;
            if (!cfg.enabled || !EventGate.ready()) {
                return;
            }
            for (class_3222 player : server.method_3760().method_14571()) {
                // レベルが maxLevel を超えるプレイヤーには鳴らさない
                if (player.field_7520 > cfg.maxLevel) {
                    NEXT.remove(player.method_5667());
                    continue;
                }
                int countdown = NEXT.getOrDefault(player.method_5667(), -1);
                if (countdown < 0) {
                    countdown = randomDelay(cfg);
                }
                if (--countdown <= 0) {
                    playPhantomSound(player, cfg);
                    countdown = randomDelay(cfg);
                }
                NEXT.put(player.method_5667(), countdown);
            }
        });
    }

    private static void playPhantomSound(class_3222 player, CosmicHorrorConfig.PhantomAnimals cfg) {
        // プレイヤーから距離 4 〜 4 + radius のランダムな方向から鳴らす
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        double dist = 4 + RANDOM.nextDouble() * Math.max(1, cfg.radius);
        double x = player.method_23317() + Math.cos(angle) * dist;
        double z = player.method_23321() + Math.sin(angle) * dist;
        double y = player.method_23318();
        class_3414 sound = SOUNDS[RANDOM.nextInt(SOUNDS.length)];
        player.method_37908().method_43128(null, x, y, z, sound, class_3419.field_15254,
                1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
    }

    private static int randomDelay(CosmicHorrorConfig.PhantomAnimals cfg) {
        int min = Math.max(1, cfg.intervalMinSeconds);
        int max = Math.max(min, cfg.intervalMaxSeconds);
        return (min + RANDOM.nextInt(max - min + 1)) * 20;
    }
}
