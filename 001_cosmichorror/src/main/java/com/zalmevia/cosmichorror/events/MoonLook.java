package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.client.ClientEffects;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1308;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.server.MinecraftServer;

/**
 * 「月を見上げるだけ」: 発動中、プレイヤー周辺の半径内の Mob の AI を止め、
 * 全員に毎 tick 月の方向を向かせる。Mob は動かさない。
 * 終了時に、このイベントで止めた Mob の AI だけを元に戻す。
 */
public class MoonLook {

    private static final Random RANDOM = new Random();
    private static final Set<class_1308> CONTROLLED = new HashSet<>();

    private static boolean active = false;
    private static int ticksLeft = 0;
    private static long totalTicks = 0;
    private static long nextTrigger = -1;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            totalTicks++;
            CosmicHorrorConfig.MoonLook cfg = CosmicHorrorConfig.get().moonLook;
            if (active) {
                tickEvent(server, cfg);
                return;
            }
            if (!cfg.enabled || !cfg.autoTrigger || !EventGate.ready()) {
                return;
            }
            if (nextTrigger == -1) {
                nextTrigger = totalTicks + randomDelay(cfg);
            }
            if (totalTicks >= nextTrigger && EventGate.tryMajor()) {
                start(cfg);
                nextTrigger = totalTicks + randomDelay(cfg);
            }
        });
    }

    public static void trigger() {
        CosmicHorrorConfig.MoonLook cfg = CosmicHorrorConfig.get().moonLook;
        if (cfg.enabled) {
            start(cfg);
        }
    }

    private static void start(CosmicHorrorConfig.MoonLook cfg) {
        if (active) {
            return;
        }
        active = true;
        ticksLeft = Math.max(1, cfg.durationSeconds) * 20;
        ClientEffects.setMoonLook(true);
    }

    private static void tickEvent(MinecraftServer server, CosmicHorrorConfig.MoonLook cfg) {
        class_243 moon = moonDirection(server.method_30002());

        // 近傍の Mob を制御下に入れる(AI は止める)
        for (class_3222 player : server.method_3760().method_14571()) {
            class_3218 world = (class_3218) player.method_37908();
            for (class_1308 mob : world.method_8390(class_1308.class,
                    player.method_5829().method_1014(cfg.radius), m -> true)) {
                if (!CONTROLLED.contains(mob) && !mob.method_5987()) {
                    mob.method_5977(true);
                    CONTROLLED.add(mob);
                }
            }
        }
        // 制御下 Mob は全員「月を向く」方向に焼き込む(動かさない)
        Iterator<class_1308> it = CONTROLLED.iterator();
        while (it.hasNext()) {
            class_1308 mob = it.next();
            if (mob.method_31481()) {
                it.remove();
                continue;
            }
            aimAtMoon(mob, moon);
        }

        if (--ticksLeft <= 0) {
            end();
        }
    }

    private static void end() {
        for (class_1308 mob : CONTROLLED) {
            if (!mob.method_31481()) {
                mob.method_5977(false);
            }
        }
        CONTROLLED.clear();
        active = false;
        ClientEffects.setMoonLook(false);
    }

    /**
     * 天球角から求めた月の方向の単位ベクトル。
     */
    private static class_243 moonDirection(class_3218 world) {
        double angle = world.method_30274(1.0F) * Math.PI * 2;
        double horizon = Math.cos(angle);
        return new class_243(Math.sin(angle), -horizon, 0).method_1029();
    }

    private static void aimAtMoon(class_1308 mob, class_243 dir) {
        double horizontal = Math.sqrt(dir.field_1352 * dir.field_1352 + dir.field_1350 * dir.field_1350);
        float yaw = (float) (class_3532.method_15349(dir.field_1350, dir.field_1352) * (180.0 / Math.PI)) - 90f;
        float pitch = (float) (-(class_3532.method_15349(dir.field_1351, horizontal) * (180.0 / Math.PI)));
        mob.method_36456(yaw);
        mob.method_5636(yaw);
        mob.method_5847(yaw);
        mob.method_36457(pitch);
    }

    private static long randomDelay(CosmicHorrorConfig.MoonLook cfg) {
        return cfg.autoTriggerMinSeconds * 20L
                + RANDOM.nextInt(Math.max(1, cfg.autoTriggerRandomSeconds * 20));
    }
}
