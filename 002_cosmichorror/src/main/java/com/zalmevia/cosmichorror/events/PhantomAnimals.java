/*
 * Plays farm-animal ambient sounds at empty spots around players, each on a per-player random
 * timer driven by a server-tick listener. register keeps each player's countdown in NEXT and
 * refills it through randomDelay. playPhantomSound picks the spot, the sound and the pitch.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * 「幻の野生動物」: 何もいない方向から生き物の鳴き声を鳴らすだけ。
 * エンティティもブロックも置かない。
 *
 * 発信位置はプレイヤーから距離 ≥ 4 ブロックに取る。
 * プレイヤーごとに次の鳴き声までの残り tick を毎 tick 減らし、
 * 0 以下になったら鳴らして次の間隔を抽選し直す。
 */
public class PhantomAnimals {

    private static final SoundEvent[] SOUNDS = {
            SoundEvents.SHEEP_AMBIENT,
            SoundEvents.COW_AMBIENT,
            SoundEvents.PIG_AMBIENT,
            SoundEvents.CHICKEN_AMBIENT,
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
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // レベルが maxLevel を超えるプレイヤーには鳴らさない
                if (player.experienceLevel > cfg.maxLevel) {
                    // Dropping the entry means the player starts with a fresh delay once back
                    // within the level limit.
                    NEXT.remove(player.getUUID());
                    continue;
                }
                int countdown = NEXT.getOrDefault(player.getUUID(), -1);
                // Only a player with no entry gets here, since stored countdowns are always at
                // least 1.
                if (countdown < 0) {
                    countdown = randomDelay(cfg);
                }
                if (--countdown <= 0) {
                    playPhantomSound(player, cfg);
                    countdown = randomDelay(cfg);
                }
                NEXT.put(player.getUUID(), countdown);
            }
        });
    }

    private static void playPhantomSound(ServerPlayer player, CosmicHorrorConfig.PhantomAnimals cfg) {
        // プレイヤーから距離 4 〜 4 + radius のランダムな方向から鳴らす
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        // A radius below 1 counts as 1, and y stays at the player's height.
        double dist = 4 + RANDOM.nextDouble() * Math.max(1, cfg.radius);
        double x = player.getX() + Math.cos(angle) * dist;
        double z = player.getZ() + Math.sin(angle) * dist;
        double y = player.getY();
        SoundEvent sound = SOUNDS[RANDOM.nextInt(SOUNDS.length)];
        // With a null player no one is excluded, so everyone near the spot hears it. Pitch varies
        // between 0.9 and 1.1.
        player.level().playSound(null, x, y, z, sound, SoundSource.NEUTRAL,
                1.0F, 0.9F + RANDOM.nextFloat() * 0.2F);
    }

    private static int randomDelay(CosmicHorrorConfig.PhantomAnimals cfg) {
        int min = Math.max(1, cfg.intervalMinSeconds);
        int max = Math.max(min, cfg.intervalMaxSeconds);
        // Whole seconds from min to max inclusive, in ticks: min 30 and max 90 give 600 to 1800 in
        // steps of 20. A max below min collapses to min.
        return (min + RANDOM.nextInt(max - min + 1)) * 20;
    }
}
