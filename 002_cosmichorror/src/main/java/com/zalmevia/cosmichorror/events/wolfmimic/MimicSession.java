package com.zalmevia.cosmichorror.events.wolfmimic;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.wolf.Wolf;

/**
 * One mimic run for a single player: the chosen wolves, the remaining time and the last sent list of standing wolves.
 */
public final class MimicSession {

    private final ServerPlayer owner;
    private final List<MimicWolf> wolves = new ArrayList<>(3);
    private int ticksLeft;
    /** Wolves standing on the current tick; rebuilt in {@link #tick}. */
    private final IntList standing = new IntArrayList(3);
    /** What we have already sent in the packet - so that a packet goes out only on changes, not on every tick. */
    private IntList lastSent = new IntArrayList(0);

    MimicSession(ServerPlayer owner, List<Wolf> chosen, int ticksLeft, Random random) {
        this.owner = owner;
        this.ticksLeft = ticksLeft;
        for (Wolf wolf : chosen) {
            wolves.add(new MimicWolf(wolf, random));
            // Every protect here is matched by a release when the wolf drops out or the session
            // ends.
            WolfMimic.protect(wolf.getId());
        }
    }

    public ServerPlayer owner() {
        return owner;
    }

    public boolean finished() {
        return ticksLeft <= 0 || wolves.isEmpty();
    }

    /** The list of those standing up on this tick, or {@code null} - if the list has not changed since the last time it was sent. */
    IntList tick(Random random) {
        // Counted down on every call, so finished() turns true after the given number of ticks.
        ticksLeft--;
        standing.clear();
        // Walks backward so remove(i) does not skip the next wolf.
        for (int i = wolves.size() - 1; i >= 0; i--) {
            MimicWolf wolf = wolves.get(i);
            // An invalid wolf is put back at once; when the last one goes, finished() is true.
            if (!wolf.valid(owner)) {
                wolf.restore();
                WolfMimic.release(wolf.entityId());
                wolves.remove(i);
                continue;
            }
            if (wolf.tick(owner, random)) {
                standing.add(wolf.entityId());
            }
        }
        // Compares contents in order; the order is the reverse of the wolves list and stays stable
        // between ticks.
        if (standing.equals(lastSent)) {
            return null;
        }
        // A copy, because standing is cleared and refilled on the next tick.
        lastSent = new IntArrayList(standing);
        // The live list is returned; it holds only until the next call.
        return standing;
    }

    /** Restores and releases every wolf of the session. */
    void end() {
        for (MimicWolf wolf : wolves) {
            wolf.restore();
            WolfMimic.release(wolf.entityId());
        }
        wolves.clear();
        standing.clear();
    }

    /**
     * The nearest other tamed wolf of the same owner, searched in a 16-block box and closer than 20 blocks;
     * {@code null} if there is none.
     */
    static Wolf nearestPackMate(Wolf self, ServerPlayer owner) {
        Wolf best = null;
        // Starting at 400 keeps only mates closer than 20 blocks.
        double bestDist = 20 * 20;
        for (Wolf other : self.level().getEntitiesOfClass(Wolf.class, self.getBoundingBox().inflate(16))) {
            // Compared by identity with the owner.
            if (other == self || !other.isTame() || other.getOwner() != owner) continue;
            double d = other.distanceToSqr(self);
            if (d < bestDist) {
                bestDist = d;
                best = other;
            }
        }
        return best;
    }
}
