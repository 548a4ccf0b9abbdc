/*
 * Holds the weighted set of behaviours that a standing mimic wolf cycles through. Each constant's
 * act runs once per tick and receives the number of ticks already spent in that behaviour. It
 * steers the wolf directly through MimicMotion's facing and stepping helpers. MimicWolf counts
 * down the duration from rollDuration and then asks random for a new behaviour, never the current
 * one. On each switch it resets the tick count.
 */
package com.zalmevia.cosmichorror.events.wolfmimic;

import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.phys.Vec3;

/**
 * Enum — векторный мозг волка-мимика: каждое поведение само управляет движением
 * через {@link MimicMotion}, никакого {@link Wolf#getNavigation()}.
 */
public enum MimicBehaviour {
    STARE(60, 160, 2) {
        @Override
        void act(Wolf wolf, ServerPlayer owner, Random random, int ticks) {
            MimicMotion.face(wolf, owner.position(), 0.25F);
            MimicMotion.idle(wolf);
        }
    },
    APPROACH(80, 200, 4) {
        @Override
        void act(Wolf wolf, ServerPlayer owner, Random random, int ticks) {
            MimicMotion.face(wolf, owner.position(), 0.25F);
            double distSq = wolf.distanceToSqr(owner);
            // 3.24 is 1.8 squared, so the wolf halts within 1.8 blocks of the owner instead of
            // pressing into him.
            if (distSq <= 3.24 || paused(random, ticks)) {
                MimicMotion.idle(wolf);
                return;
            }
            MimicMotion.step(wolf, owner.position(), MimicMotion.speedFor(distSq));
        }
    },
    RETREAT(60, 140, 2) {
        @Override
        void act(Wolf wolf, ServerPlayer owner, Random random, int ticks) {
            MimicMotion.face(wolf, owner.position(), 0.25F);
            if (wolf.distanceToSqr(owner) >= 10 * 10 || paused(random, ticks)) {
                MimicMotion.idle(wolf);
                return;
            }
            Vec3 away = wolf.position().subtract(owner.position()).normalize();
            // The target sits four blocks straight away from the owner, and each step covers at
            // most 0.044 blocks (0.8 of WALK_STEP).
            MimicMotion.step(wolf, wolf.position().add(away.scale(4)), MimicMotion.WALK_STEP * 0.8);
        }
    },
    CORNER(100, 240, 1) {
        @Override
        void act(Wolf wolf, ServerPlayer owner, Random random, int ticks) {
            // A tick count of zero marks the first tick of this behaviour, so the turn happens
            // once per run and the wolf then holds that heading.
            if (ticks == 0) {
                // «Носом в угол» — поворот к одной из четырёх сторон света, блоки не анализируем.
                float yaw = random.nextInt(4) * 90;
                wolf.setYRot(yaw);
                wolf.setYBodyRot(yaw);
                wolf.setYHeadRot(yaw);
            }
            MimicMotion.idle(wolf);
        }
    },
    FACE_PACK(70, 180, 1) {
        @Override
        void act(Wolf wolf, ServerPlayer owner, Random random, int ticks) {
            // Смотрит на ближайшего волка из той же стаи; если рядом никого — на игрока.
            Wolf other = MimicSession.nearestPackMate(wolf, owner);
            MimicMotion.face(wolf, other != null ? other.position() : owner.position(), 0.2F);
            MimicMotion.idle(wolf);
        }
    },
    WANDER(90, 220, 3) {
        @Override
        void act(Wolf wolf, ServerPlayer owner, Random random, int ticks) {
            if (paused(random, ticks)) {
                MimicMotion.idle(wolf);
                return;
            }
            // Детерминированная петля: направление зависит от id волка и медленно поворачивается со временем.
            double angle = ((wolf.getId() * 61 + (ticks / 60)) % 360) * (Math.PI / 180);
            Vec3 target = wolf.position().add(Math.cos(angle) * 3, 0, Math.sin(angle) * 3);
            MimicMotion.face(wolf, target, 0.15F);
            MimicMotion.step(wolf, target, 0.0495);
        }
    };

    private final int minTicks;
    private final int maxTicks;
    private final int weight;

    MimicBehaviour(int minTicks, int maxTicks, int weight) {
        this.minTicks = minTicks;
        this.maxTicks = maxTicks;
        this.weight = weight;
    }

    abstract void act(Wolf wolf, ServerPlayer owner, Random random, int ticks);

    int rollDuration(Random random) {
        // STARE gives 60 plus nextInt(100), so 60 to 159 ticks. The max guards nextInt against a
        // zero bound when both limits are equal.
        return minTicks + random.nextInt(Math.max(1, maxTicks - minTicks));
    }

    static MimicBehaviour random(Random random, MimicBehaviour avoid) {
        MimicBehaviour[] all = values();
        int total = 0;
        for (MimicBehaviour b : all) {
            if (b != avoid) total += b.weight;
        }
        // For example, with STARE avoided the total is 11. A roll of 5 leaves 1 after APPROACH's
        // 4, then drops to -1 at RETREAT, which is picked.
        int roll = random.nextInt(total);
        for (MimicBehaviour b : all) {
            if (b != avoid && (roll -= b.weight) < 0) return b;
        }
        return APPROACH;
    }

    /**
     * && binds tighter than ||, so the pause covers ticks 60–79, 160–179 and so on. The 1-in-160
     * freeze can happen on any tick.
     */
    private static boolean paused(Random random, int ticks) {
        // После 40 тиков одна секунда из каждых пяти проходит на месте, плюс редкие случайные замирания.
        return ticks > 40 && (ticks / 20) % 5 == 3 || random.nextInt(160) == 0;
    }
}
