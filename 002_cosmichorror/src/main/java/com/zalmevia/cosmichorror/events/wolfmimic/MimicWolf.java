package com.zalmevia.cosmichorror.events.wolfmimic;

import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.wolf.Wolf;

/** State of one mimic wolf: its current behaviour, timers and whether it is standing. */
final class MimicWolf {

    /** Ticks a standing wolf may stay in the owner's sight before it drops the act. */
    private static final int SEEN_GRACE_TICKS = 5;
    /**
     * Beyond this squared distance the wolf walks straight back toward the owner.
     */
    private static final double LEASH_SQ = 14 * 14;
    /** Beyond this squared distance the wolf is moved behind the owner. */
    private static final double LOST_SQ = 48 * 48;

    private final Wolf wolf;
    private MimicBehaviour behaviour;
    private int behaviourTicks;
    private int behaviourLeft;
    /** Whether the wolf is standing with its AI switched off. */
    private boolean standing;
    private int seenTicks;
    private final boolean hadAiDisabled;

    MimicWolf(Wolf wolf, Random random) {
        this.wolf = wolf;
        // Remembered so restore() puts back the wolf's own no-AI setting rather than plain false.
        this.hadAiDisabled = wolf.isNoAi();
        this.behaviour = MimicBehaviour.random(random, null);
        this.behaviourLeft = behaviour.rollDuration(random);
    }

    int entityId() {
        return wolf.getId();
    }

    /**
     * The wolf is alive, still tamed by this owner and in the same level.
     */
    boolean valid(ServerPlayer owner) {
        return wolf.isAlive()
                && !wolf.isRemoved()
                && wolf.isTame()
                && wolf.getOwner() == owner
                && wolf.level() == owner.level();
    }

    /**
     * Runs one tick; returns {@code true} while the wolf is standing.
     */
    boolean tick(ServerPlayer owner, Random random) {
        boolean seen = Vision.canSee(owner, wolf, false);
        if (seen) {
            if (!standing) {
                // A wolf seen while not standing keeps behaving like a normal wolf.
                return false;
            }
            // Five seen ticks in a row end the act; ticks one to four still count as standing.
            if (++seenTicks >= SEEN_GRACE_TICKS) {
                restore();
                return false;
            }
            return true; // still within the grace period - stays in the standing list
        }
        // Any unseen tick starts the grace count again.
        seenTicks = 0;

        if (!standing) {
            standing = true;
            wolf.setInSittingPose(false);
            wolf.setNoAi(true);
            // Behaviour time restarts on standing up, but the remaining duration carries over.
            behaviourTicks = 0;
        }

        if (--behaviourLeft <= 0) {
            // The current behaviour is left out, so the same one never runs twice in a row.
            behaviour = MimicBehaviour.random(random, behaviour);
            behaviourLeft = behaviour.rollDuration(random);
            behaviourTicks = 0;
        }

        double distSq = wolf.distanceToSqr(owner);
        // Past 48 blocks the wolf jumps behind the owner; between 14 and 48 it walks back; closer
        // it acts out its behaviour.
        if (distSq > LOST_SQ) {
            MimicMotion.repositionBehind(wolf, owner);
            // The counter advances here too, so behaviours keyed on it keep their timing.
            behaviourTicks++;
        } else if (distSq > LEASH_SQ) {
            // Too far from the owner: walk straight back toward him.
            MimicMotion.face(wolf, owner.position(), 0.3F);
            MimicMotion.step(wolf, owner.position(), MimicMotion.speedFor(distSq));
            behaviourTicks++;
        } else {
            behaviour.act(wolf, owner, random, behaviourTicks++);
        }
        return true;
    }

    /**
     * Stops navigation if the wolf was standing and puts back its original no-AI flag.
     */
    void restore() {
        if (standing) {
            standing = false;
            // Navigation is stopped only for a wolf that was standing; the no-AI flag is reset in
            // any case.
            wolf.getNavigation().stop();
        }
        seenTicks = 0;
        wolf.setNoAi(hadAiDisabled);
    }
}
