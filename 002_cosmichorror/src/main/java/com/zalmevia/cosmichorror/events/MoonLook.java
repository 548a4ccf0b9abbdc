/*
 * Freezes mobs near every online player and turns them toward the moon for a timed spell, driven
 * by a server-tick listener. register runs both the automatic schedule and the per-tick work.
 * start arms the spell, and tickEvent gathers and aims mobs each tick, then calls end when the
 * countdown runs out. end gives AI back only to mobs recorded in the shared CONTROLLED set, and
 * clients are told of start and end through broadcastMoonLook.
 */
package com.zalmevia.cosmichorror.events;

import com.zalmevia.cosmichorror.compat.ServerTickEvents;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.net.CosmicNetwork;
import com.zalmevia.cosmichorror.util.Sky;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * 「月を見上げるだけ」: 発動中、プレイヤー周辺の半径内の Mob の AI を止め、
 * 全員に毎 tick 月の方向を向かせる。Mob は動かさない。
 * 終了時に、このイベントで止めた Mob の AI だけを元に戻す。
 */
public class MoonLook {

    private static final Random RANDOM = new Random();
    /**
     * Mobs whose AI this event turned off; only these get AI back in end.
     */
    private static final Set<Mob> CONTROLLED = new HashSet<>();

    private static boolean active = false;
    private static int ticksLeft = 0;
    private static long totalTicks = 0;
    /**
     * -1 means no automatic start is scheduled yet.
     */
    private static long nextTrigger = -1;
    /**
     * Last server seen by the tick listener; start and end broadcast through it.
     */
    private static MinecraftServer server;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            MoonLook.server = server;
            totalTicks++;
            CosmicHorrorConfig.MoonLook cfg = CosmicHorrorConfig.get().moonLook;
            // While the spell runs, scheduling is paused and the tick only advances the spell.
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
            // If the gate refuses, this check repeats every tick until it allows a start.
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
        // Seconds become ticks with a one-second floor: 30 gives 600 ticks, and 0 or a negative
        // value gives 20.
        ticksLeft = Math.max(1, cfg.durationSeconds) * 20;
        CosmicNetwork.broadcastMoonLook(server, true);
    }

    /** このイベントで AI を止めている Mob か(保存時は AI 付きで書き出す)。 */
    public static boolean controls(Mob mob) {
        return CONTROLLED.contains(mob);
    }

    private static void tickEvent(MinecraftServer server, CosmicHorrorConfig.MoonLook cfg) {
        // Computed once per tick from the overworld and shared by every controlled mob.
        Vec3 moon = moonDirection(server.overworld());

        // 近傍の Mob を制御下に入れる(AI は止める)
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ServerLevel world = player.level();
            for (Mob mob : world.getEntitiesOfClass(Mob.class,
                    player.getBoundingBox().inflate(cfg.radius), m -> true)) {
                // Mobs that already have no AI are left out, so end never enables AI that this
                // event did not disable. Mobs that wander out of range stay controlled until end.
                if (!CONTROLLED.contains(mob) && !mob.isNoAi()) {
                    mob.setNoAi(true);
                    CONTROLLED.add(mob);
                }
            }
        }
        // 制御下 Mob は全員「月を向く」方向に焼き込む(動かさない)
        Iterator<Mob> it = CONTROLLED.iterator();
        while (it.hasNext()) {
            Mob mob = it.next();
            if (mob.isRemoved()) {
                it.remove();
                continue;
            }
            aimAtMoon(mob, moon);
        }

        // With 600 ticks, end runs on the 600th call, after that tick's aiming.
        if (--ticksLeft <= 0) {
            end();
        }
    }

    private static void end() {
        for (Mob mob : CONTROLLED) {
            if (!mob.isRemoved()) {
                mob.setNoAi(false);
            }
        }
        CONTROLLED.clear();
        active = false;
        CosmicNetwork.broadcastMoonLook(server, false);
    }

    /**
     * 天球角から求めた月の方向の単位ベクトル。
     */
    private static Vec3 moonDirection(ServerLevel world) {
        // The vector stays in the x-y plane: fraction 0 gives (0,-1,0), straight down, and 0.5
        // gives (0,1,0), straight up.
        double angle = Sky.dayFraction(world) * Math.PI * 2;
        double horizon = Math.cos(angle);
        return new Vec3(Math.sin(angle), -horizon, 0).normalize();
    }

    private static void aimAtMoon(Mob mob, Vec3 dir) {
        double horizontal = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        // Since z is always 0, yaw is -90 when x is positive and 90 when x is negative. Pitch is
        // negated so an upward direction gives a negative pitch: (0,1,0) gives -90.
        float yaw = (float) (Mth.atan2(dir.z, dir.x) * (180.0 / Math.PI)) - 90f;
        float pitch = (float) (-(Mth.atan2(dir.y, horizontal) * (180.0 / Math.PI)));
        mob.setYRot(yaw);
        mob.setYBodyRot(yaw);
        mob.setYHeadRot(yaw);
        mob.setXRot(pitch);
    }

    private static long randomDelay(CosmicHorrorConfig.MoonLook cfg) {
        // The minimum in ticks plus a random extra below the random window. A minimum of 600 s and
        // a window of 300 s give 12000 to 17999 ticks, and a zero window gives exactly the
        // minimum.
        return cfg.autoTriggerMinSeconds * 20L
                + RANDOM.nextInt(Math.max(1, cfg.autoTriggerRandomSeconds * 20));
    }
}
