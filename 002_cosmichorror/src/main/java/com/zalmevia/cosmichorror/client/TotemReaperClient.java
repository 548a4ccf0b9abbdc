package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.compat.client.SubmitContext;
import com.zalmevia.cosmichorror.entity.TotemReaperEntity;
import com.zalmevia.cosmichorror.mixin.GameRendererAccessor;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Client-side state for the Totem Reaper: intro and absence effects, the totem grab and throw,
 * and the reaper's pose.
 */
public final class TotemReaperClient {

    /**
     * The totem-pop overlay's time-left window that starts a reach: IDLE begins REACH only while
     * timeLeft is between 14 and 20 inclusive.
     */
    private static final int SWAP_TIME_LEFT = 20;
    private static final int ABORT_TIME_LEFT = 14;
    /**
     * Cap on the overlay progress in renderGraft; past it, the totem holds still on screen.
     */
    private static final float FREEZE_F = 0.62f;
    private static final double ARM_LEN = 0.625;
    /**
     * Distance in blocks between hand socket and totem that counts as a grab.
     */
    private static final double GRAB_EPSILON = 0.09;
    /**
     * Tick fallbacks for REACH and SWEEP, used when the render-side trigger does not fire in time.
     */
    private static final int REACH_MAX_TICKS = 16;
    private static final int CONDENSE_TICKS = 8;
    private static final int WINDUP_TICKS = 7;
    private static final int SWEEP_MAX_TICKS = 9;
    private static final float RELEASE_PITCH = -0.6f;
    private static final int FLIGHT_MAX_TICKS = 32;
    private static final float HELD_SCALE = 0.42f;
    /**
     * Fraction of the remaining angle the camera closes each tick while control is locked.
     */
    private static final float CAMERA_EASE = 0.22f;

    /** Client-side template stack for the rendered totem (item only, count 1). */
    private static ItemStack totem;

    /**
     * Created once on first use and reused for every submit.
     */
    private static ItemStack totem() {
        if (totem == null) {
            totem = new ItemStack(Items.TOTEM_OF_UNDYING);
        }
        return totem;
    }

    // ---- pose values computed by updatePose and read by the renderer -------------------------

    public static float poseHeadYaw, poseHeadPitch, poseHeadRoll;
    public static float poseBodyPitch, poseBodyYaw, poseBodyRoll;
    public static float poseRArmPitch, poseRArmYaw, poseRArmRoll;
    public static float poseLArmPitch, poseLArmYaw, poseLArmRoll;
    /** Hunch amount and flight blend, each 0..1. */
    public static float poseHunch, poseFly;
    public static float poseLegYaw;

    /** Damped spring with substeps: smooth follow of a target value. */
    private static final class Spring {
        float x, v;
        boolean primed;

        /**
         * Damped spring using semi-implicit Euler (velocity first, then position), with substeps
         * of at most 0.25 ticks. For example, dt 1 runs 4 substeps of 0.25 and dt 3 runs 12. dt 0
         * runs one substep of length 0 and changes nothing.
         */
        float to(float target, float dt, float omega, float zeta) {
            // The first call after construction or reset() snaps to the target with zero velocity,
            // so a newly tracked reaper does not swing in from 0.
            if (!primed) { x = target; primed = true; return x; }
            int sub = Math.max(1, (int) Math.ceil(dt / 0.25f));
            float h = dt / sub;
            for (int i = 0; i < sub; i++) {
                // Acceleration is omega² times the error minus 2·zeta·omega times the velocity.
                // zeta 1 is critically damped; below 1 the spring overshoots a little.
                float a = omega * omega * (target - x) - 2f * zeta * omega * v;
                v += a * h;
                x += v * h;
            }
            return x;
        }

        /**
         * Only the primed flag and velocity are cleared. x is overwritten by the snap on the next
         * call.
         */
        void reset() { primed = false; v = 0f; }
    }

    private static final Spring sHeadYaw = new Spring(), sHeadPitch = new Spring(), sBodyPitch = new Spring(),
            sBodyYaw = new Spring(), sRArmPitch = new Spring(), sRArmYaw = new Spring(), sRArmRoll = new Spring(),
            sLArmPitch = new Spring(), sLArmYaw = new Spring(), sLArmRoll = new Spring(), sHunch = new Spring(),
            sFly = new Spring(), sBodyRoll = new Spring(), sRise = new Spring(), sTilt = new Spring(),
            sLegFlyR = new Spring(), sLegFlyL = new Spring();

    /** Smoothed reaper speed in blocks per tick. */
    private static float reaperSpeed;

    /** Trailing-leg pose for flight: 0 = hanging, higher = swept back. */
    public static float poseLegFlyR, poseLegFlyL;

    // flight twitches: sharp head jerks that hold for a beat
    private static float twitchYaw, twitchPitch, twitchRoll;
    private static float twTgtYaw, twTgtPitch, twTgtRoll;
    private static float twitchTimer;
    private static boolean twitchHolding;

    // impulses: punctuate the big beats with a brief whole-body jolt
    private static float grabImpulse, throwImpulse, landImpulse;
    private static boolean landImpulsePending;
    private static float lastBodyYaw, bodyYawVel;

    /**
     * Totem stages run in declaration order. IDLE and FINISHED draw nothing, and FINISHED is left
     * only by fullReset.
     */
    private enum Stage { IDLE, REACH, CONDENSE, HOLD, WINDUP, SWEEP, FLYING, FINISHED }

    private static TotemReaperEntity reaper;
    private static Stage stage = Stage.IDLE;
    private static int stageTicks;
    private static float lastPoseTime = Float.NaN;

    /** Captured arm pivot and arm frames from the last render. */
    private static final Matrix4f pivotFrame = new Matrix4f();
    private static final Matrix4f armFrame = new Matrix4f();
    private static boolean socketValid;

    /** Hand socket (world), its previous capture, and the time between the two captures. */
    private static Vec3 socketPos = Vec3.ZERO, socketPrev = Vec3.ZERO;
    private static float socketDt = 1f, lastSocketTime = Float.NaN;

    /** Unprojected totem position; graft and held share it so the hand hand-off is seamless. */
    private static Vec3 totemPos = Vec3.ZERO;

    private static Vec3 flyPos = Vec3.ZERO, flyVel = Vec3.ZERO;
    private static float flySpin;
    private static int humCooldown;

    // descent
    private static final int DESCENT_TICKS = 7;
    private static final float DESCENT_HEIGHT = 45f;
    private static final int SHAKE_TICKS = 14;
    private static boolean introImpactDone;
    private static int shakeTicks;

    // intro: the model stays hidden until this age
    private static final int REVEAL_AGE = 88;
    private static final int MATERIALIZE_END = 112;

    // ---- absence choreography -----------------------------------------------------------------
    private static Vec3 lastReaperPos;
    /**
     * Set to 3 when a reaper is found mid-ritual and to 4 on a teleport. Each tick while above 0
     * also spawns gather smoke.
     */
    private static int hideModelTicks;          // counts down to 0; the model is hidden while > 0
    private static int lastPhaseSeen = -1;
    private static int phaseTicks;             // ticks since the current phase began
    private static final int VANISH_ASCEND_TICKS = 30;  // ~1.5s into phase 5 before it vanishes
    private static boolean vanishedFromView;
    private static ReaperWindSound windSound;
    private static boolean fakeJoinShown, fakeLeaveShown;

    private TotemReaperClient() {}

    /** The local victim in a live ritual: input/camera are locked. */
    public static boolean isControlLocked() {
        Minecraft mc = Minecraft.getInstance();
        return reaper != null && mc.player != null && !mc.player.isDeadOrDying()
                && reaper.getPhase() < 7; // climax releases the camera too
    }

    // ---- model-visibility gating --------------------------------------------------------------

    /** Whether this entity is the reaper tracked for the local player. */
    public static boolean isTracked(TotemReaperEntity e) {
        return e == reaper;
    }

    public static boolean isModelHidden(TotemReaperEntity e) {
        // The intro hiding applies to any reaper, not only the tracked one, until tickCount
        // reaches 88.
        if (e.getPhase() <= 1 && e.tickCount < REVEAL_AGE) {
            return true; // still materializing in the intro
        }
        // absence: hidden while rematerializing and after the vanish
        return e == reaper && (hideModelTicks > 0 || vanishedFromView);
    }

    /** True while the totem is released to the demon: the first-person totem overlay is hijacked. */
    public static boolean isOverlayHijacked() {
        return reaper != null && stage != Stage.IDLE;
    }

    // ---- ritual-wide horror level ------------------------------------------------------------

    /**
     * 0..1 horror level of the tracked ritual: builds with its age and with how close the Reaper
     * is, then 0.9 from phase 2 and 1 from phase 4.
     */
    public static float corruptionLevel() {
        var m = Minecraft.getInstance();
        if (reaper == null || reaper.isRemoved() || m.player == null || m.player.isDeadOrDying()) {
            return 0f;
        }
        int ph = reaper.getPhase();
        if (ph >= 4) return 1f;
        if (ph >= 2) return 0.9f;
        float ageRamp = net.minecraft.util.Mth.clamp(reaper.tickCount / 90f, 0f, 1f) * 0.15f;
        float dist = (float) Math.sqrt(reaper.distanceToSqr(m.player));
        float near = 1f - net.minecraft.util.Mth.clamp((dist - 4f) / 18f, 0f, 1f);
        return Math.max(ageRamp, 0.15f + near * 0.6f);
    }

    /** True while it's loose in the world (phases 4-7): drives the wind loop. */
    public static boolean isWindAlive() {
        var m = Minecraft.getInstance();
        return reaper != null && !reaper.isRemoved() && m.level != null && m.player != null
                && !m.player.isDeadOrDying() && reaper.getPhase() >= 4 && reaper.getPhase() < 8;
    }

    /** Target volume of the wind loop for the current phase. */
    public static float windTargetVolume() {
        if (reaper == null) return 0f;
        return switch (reaper.getPhase()) {
            // Phase 4 reaches 0.15 after 10 ticks. Phase 5 starts from the same 0.15 and climbs to
            // 1 over 80 ticks, so the hand-off has no jump.
            case 4 -> 0.15f * net.minecraft.util.Mth.clamp(phaseTicks / 10f, 0f, 1f); // faint hiss fading in
            case 5 -> 0.15f + 0.85f * net.minecraft.util.Mth.clamp(phaseTicks / 80f, 0f, 1f);
            case 6 -> 0.9f;
            case 7 -> 1f;
            default -> 0.1f;
        };
    }

    private static void stopWind() {
        // Nulled after stopping so clientTick can start a new loop when the wind is alive again.
        if (windSound != null) {
            Minecraft.getInstance().getSoundManager().stop(windSound);
            windSound = null;
        }
    }

    /** Called from the arm transform mixin: caches the frames and the hand socket position. */
    public static void onHandSocketCaptured(boolean tracked, Matrix4f pivot, Matrix4f arm) {
        if (!tracked) return;
        pivotFrame.set(pivot);
        armFrame.set(arm);
        // Hand socket point in the arm's local space: 0.625 down the arm and 1/16 to the side,
        // taken through the captured arm matrix into world space.
        Vector3f s = arm.transformPosition(new Vector3f(-0.0625f, 0.625f, 0f)); // hand socket in arm space
        float now = lastPoseTime;
        // The socket clock reuses lastPoseTime from updatePose, so a capture must follow
        // updatePose in the same frame to get a fresh dt. The first capture uses 1 tick. Later
        // gaps are clamped to 0.05..3 ticks so the hand velocity in release() stays bounded.
        socketDt = Float.isNaN(lastSocketTime) ? 1f : net.minecraft.util.Mth.clamp(now - lastSocketTime, 0.05f, 3f);
        lastSocketTime = now;
        // The old position is kept so release() can derive the hand's velocity from the last two
        // captures.
        socketPrev = socketPos;
        socketPos = new Vec3(s.x(), s.y(), s.z());
        socketValid = true;
    }

    /** Per-tick client update: finds the tracked reaper and runs the effects and the totem stage machine. */
    public static void clientTick(Minecraft mc) {
        if (mc.level == null || mc.player == null) {
            // No world or player: drop all ritual state, but only if a reaper was tracked.
            reset();
            return;
        }
        if (reaper == null || reaper.isRemoved()) {
            TotemReaperEntity found = findReaper(mc);
            // A different reaper (or none) replaces the old one. fullReset clears every stage,
            // spring and sound first, so nothing carries over.
            if (found != reaper) {
                fullReset();
                reaper = found;
                // Only a reaper already past phase 1 and under 10 ticks old gets the
                // rematerialize; one found later just appears.
                if (reaper != null && reaper.getPhase() >= 2 && reaper.tickCount < 10) {
                    // found mid-ritual: start hidden and let it rematerialize
                    hideModelTicks = 3;
                    spawnDissolve(mc, reaper.position());
                }
            }
            if (reaper == null) {
                return;
            }
        }

        int phase = reaper.getPhase();

        // dematerialize/rematerialize on a teleport (an abrupt > 2-block move between ticks)
        Vec3 rp = reaper.position();
        // distanceToSqr above 4 means more than 2 blocks in one tick, which is treated as a
        // teleport, not movement.
        if (lastReaperPos != null && rp.distanceToSqr(lastReaperPos) > 4.0) {
            hideModelTicks = 4;
            spawnDissolve(mc, lastReaperPos);   // dissolve at the old spot
            spawnStreak(mc, lastReaperPos, rp); // smoke streak to the new one
            reaperSpeed = 0f;
        } else if (lastReaperPos != null) {
            float inst = (float) rp.distanceTo(lastReaperPos);
            // Exponential smoothing toward the per-tick distance: from 0, a step of 0.4 gives 0.1.
            reaperSpeed += (inst - reaperSpeed) * 0.25f; // smoothed speed
        }
        lastReaperPos = rp;
        if (hideModelTicks > 0) {
            hideModelTicks--;
            spawnGather(mc, rp, 12); // coalescing back at the new spot
            // Re-armed on every hidden tick, so the land jolt fires exactly once, on the first
            // tick the model shows again.
            landImpulsePending = true; // land jolt fires once the model shows again
        } else if (landImpulsePending) {
            landImpulsePending = false;
            landImpulse = 1f;
        }

        // intro: a smoke/ink column falls from the sky
        int age = reaper.tickCount;
        boolean fullIntro = phase <= 1; // found mid-ritual gets the dissolve, not the sky dive
        if (fullIntro && age <= DESCENT_TICKS) {
            if (age == 0) {
                localSound(mc, SoundEvents.ELYTRA_FLYING, rp.add(0, DESCENT_HEIGHT * 0.6, 0), 1.5f, 1.1f);
            }
            if (age == 3) {
                localSound(mc, SoundEvents.PHANTOM_SWOOP, rp.add(0, DESCENT_HEIGHT * 0.25, 0), 1.2f, 0.6f);
            }
            float u = age / (float) DESCENT_TICKS;
            // The column head falls along 45·(1 - u²): 45 at age 0, about 33.8 at age 3.5, 0 at
            // age 7, accelerating as it lands.
            double head = rp.y + DESCENT_HEIGHT * (1.0 - u * u);
            for (int i = 0; i < 22; i++) {
                double py = head + mc.level.getRandom().nextDouble() * 7;
                SimpleParticleType dust = mc.level.getRandom().nextFloat() < 0.3f
                        ? ParticleTypes.SQUID_INK : ParticleTypes.LARGE_SMOKE;
                mc.level.addParticle(dust, true, false,
                        rp.x + (mc.level.getRandom().nextDouble() - 0.5) * 0.9,
                        py,
                        rp.z + (mc.level.getRandom().nextDouble() - 0.5) * 0.9,
                        (mc.level.getRandom().nextDouble() - 0.5) * 0.05, -1.6,
                        (mc.level.getRandom().nextDouble() - 0.5) * 0.05);
            }
        }
        // Accepts ages 7..9 so a tick that skips age 7 still lands the impact. The flag keeps it
        // to one.
        if (fullIntro && !introImpactDone && age >= DESCENT_TICKS && age <= DESCENT_TICKS + 2) {
            introImpactDone = true;
            introImpact(mc, rp);
        }

        // intro: a vortex until the reveal age, then a thinning smoke cloud
        if (fullIntro && age > DESCENT_TICKS && age < REVEAL_AGE) {
            // Progress runs 0..1 over ages 8..87 (80 ticks). The vortex sound plays at ages 25,
            // 45, 65 and 85.
            float progress = (age - DESCENT_TICKS) / (float) (REVEAL_AGE - DESCENT_TICKS);
            spawnBlackHole(mc, rp, progress);
            if (age % 20 == 5) {
                localSound(mc, net.minecraft.sounds.SoundEvents.SOUL_ESCAPE.value(), rp, 0.35f, 0.4f);
            }
        } else if (fullIntro && age >= REVEAL_AGE && age < MATERIALIZE_END) {
            // Thins over the 24 ticks from REVEAL_AGE to MATERIALIZE_END, from 12 particles down
            // to at least 1.
            float thin = (age - REVEAL_AGE) / 24f;
            spawnCloud(mc, rp, Math.max(1, (int) ((1 - thin) * 12)));
        }

        // phase clock: resets whenever the server advances the demon's phase
        if (phase != lastPhaseSeen) {
            // phaseTicks is 0 on the tick a new phase is first seen, then counts up.
            lastPhaseSeen = phase;
            phaseTicks = 0;
        } else {
            phaseTicks++;
        }

        // fake join line early on; the matching leave line comes with the vanish
        if (!fakeJoinShown && reaper.tickCount < 60) {
            fakeJoinShown = true;
            mc.gui.getChat().addClientSystemMessage(fakeSystemLine("multiplayer.player.joined"));
        }

        // the wind loop runs whenever it's loose in the world
        if (windSound != null && windSound.isStopped()) {
            windSound = null;
        }
        if (windSound == null && isWindAlive()) {
            windSound = new ReaperWindSound();
            mc.getSoundManager().play(windSound);
        }

        // ambient corruption: hallucination text, small shakes and phantom portal sounds, scaled by
        // the corruption level
        float ambientCorr = corruptionLevel();
        HallucinationText.tick(ambientCorr);
        if (ambientCorr > 0.2f) {
            // A random small shake never cuts into one already running, such as the 14-tick
            // landing shake.
            if (mc.level.getRandom().nextFloat() < 0.018f * ambientCorr && shakeTicks <= 0) {
                shakeTicks = 2;
            }
            if (mc.level.getRandom().nextFloat() < 0.012f * ambientCorr) {
                localSound(mc, SoundEvents.PORTAL_AMBIENT,
                        mc.player.position().add((mc.level.getRandom().nextDouble() - 0.5) * 10, 2,
                                (mc.level.getRandom().nextDouble() - 0.5) * 10), 0.4f * ambientCorr, 0.4f);
            }
        }

        // mycelium swarm around the demon, denser with age; from phase 4 also around the player
        if (!vanishedFromView && phase < 8) {
            // Two particles per tick to start, one more for every 60 ticks of age, capped at 8.
            int density = Math.min(8, 2 + reaper.tickCount / 60);
            Vec3 swarm = reaper.position();
            for (int i = 0; i < density; i++) {
                mc.level.addParticle(net.minecraft.core.particles.ParticleTypes.MYCELIUM, true, false,
                        swarm.x + (mc.level.getRandom().nextDouble() - 0.5) * 1.6,
                        swarm.y + mc.level.getRandom().nextDouble() * 2.0,
                        swarm.z + (mc.level.getRandom().nextDouble() - 0.5) * 1.6,
                        (mc.level.getRandom().nextDouble() - 0.5) * 0.4,
                        (mc.level.getRandom().nextDouble() - 0.5) * 0.2,
                        (mc.level.getRandom().nextDouble() - 0.5) * 0.4);
            }
            if (phase >= 4) {
                Vec3 pp = mc.player.position();
                for (int i = 0; i < 4; i++) {
                    mc.level.addParticle(net.minecraft.core.particles.ParticleTypes.MYCELIUM, true, false,
                            pp.x + (mc.level.getRandom().nextDouble() - 0.5) * 1.4,
                            pp.y + mc.level.getRandom().nextDouble() * 1.9,
                            pp.z + (mc.level.getRandom().nextDouble() - 0.5) * 1.4,
                            (mc.level.getRandom().nextDouble() - 0.5) * 0.4,
                            (mc.level.getRandom().nextDouble() - 0.5) * 0.2,
                            (mc.level.getRandom().nextDouble() - 0.5) * 0.4);
                }
            }
        }

        // vanish: in phase 5 the reaper dissolves from view
        if (!vanishedFromView && phase == 5 && phaseTicks >= VANISH_ASCEND_TICKS) {
            vanishedFromView = true;
            spawnDissolve(mc, reaper.position());
            localSound(mc, net.minecraft.sounds.SoundEvents.SOUL_ESCAPE.value(), reaper.position(), 0.6f, 0.5f);
            if (!fakeLeaveShown) {
                fakeLeaveShown = true;
                mc.gui.getChat().addClientSystemMessage(fakeSystemLine("multiplayer.player.left"));
            }
        }

        // while control is locked, the camera is pulled toward the reaper's head
        if (isControlLocked() && !vanishedFromView) {
            aimCameraAt(mc, reaper.position().add(0, 1.62, 0));
        }

        // camera shake
        if (shakeTicks > 0 && mc.player != null) {
            shakeTicks--;
            // shakeTicks is decremented first, so a 14-tick shake starts at 13/14 decay. The
            // squared decay makes it strong early and near zero well before the end.
            float decay = shakeTicks / (float) SHAKE_TICKS;
            float mag = 4.2f * decay * decay;             // hard, quick, springs back to zero
            mc.player.setXRot(mc.player.getXRot() + mag * net.minecraft.util.Mth.sin(shakeTicks * 2.3f));
            mc.player.setYRot(mc.player.getYRot() + mag * 0.6f * net.minecraft.util.Mth.sin(shakeTicks * 3.1f + 1.2f));
        }

        // levitation: the client applies the rise to the victim's own movement
        if (mc.player != null && !mc.player.isDeadOrDying()) {
            float playerAge = mc.player.tickCount
                    + mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
            double sway = Math.sin(playerAge * 0.043) * 0.008, sway2 = Math.cos(playerAge * 0.037) * 0.008;
            switch (phase) {
                case 4 -> { // slow rise + gentle hover bob that builds in
                    // Phase 4 lift eases to 0.10 blocks/tick over 24 ticks. sRise uses dt 1 here
                    // because this runs once per tick, not per frame.
                    float up = 0.10f * ease(net.minecraft.util.Mth.clamp(phaseTicks / 24f, 0, 1));
                    up = sRise.to(up, 1f, 0.22f, 0.8f); // weighty: eases in, can settle back down
                    float bob = net.minecraft.util.Mth.sin(playerAge * 0.11f) * 0.012f
                            * net.minecraft.util.Mth.clamp(phaseTicks / 20f, 0, 1); // bob builds as it rises
                    mc.player.setDeltaMovement(sway * 0.5, up + bob, sway2 * 0.5);
                    // Reset every levitation tick so the eventual drop does not count the height
                    // gained.
                    mc.player.fallDistance = 0;
                    spawnOrbit(mc, up);
                }
                case 5 -> { // faster, accelerating rise
                    // Phase 5 lift eases from 0.10 to 0.40 blocks/tick over 30 ticks. It continues
                    // the same spring, so the hand-off from phase 4 is smooth.
                    float up = 0.10f + 0.30f * ease(net.minecraft.util.Mth.clamp(phaseTicks / 30f, 0, 1));
                    up = sRise.to(up, 1f, 0.22f, 0.8f);
                    float bob = net.minecraft.util.Mth.sin(playerAge * 0.11f) * 0.018f;
                    mc.player.setDeltaMovement(sway, up + bob, sway2);
                    mc.player.fallDistance = 0;
                    spawnOrbit(mc, up);
                }
                case 6 -> { // rise eases to a hover with a light bob
                    // Phase 6 springs the lift back to 0, leaving only the bob.
                    float up = sRise.to(0f, 1f, 0.30f, 0.85f);
                    float bob = net.minecraft.util.Mth.sin(playerAge * 0.11f) * 0.012f;
                    mc.player.setDeltaMovement(sway * 0.7, up + bob, sway2 * 0.7);
                    mc.player.fallDistance = 0;
                    spawnOrbit(mc, 0f);
                }
                case 7 -> {
                    if (phaseTicks < 4) { // short downward push at the start of the phase
                        // Downward push of -0.004·t² for the first four ticks: 0, -0.004, -0.016
                        // and -0.036.
                        mc.player.setDeltaMovement(sway * 0.5, -0.004 * phaseTicks * phaseTicks, sway2 * 0.5);
                    }
                }
                default -> { }
            }
        }

        GameRendererAccessor acc = FloatingItemState.of(mc);

        stageTicks++;

        switch (stage) {
            case IDLE -> {
                ItemStack floating = acc.cosmichorror$getFloatingItem();
                int timeLeft = acc.cosmichorror$getFloatingItemTimeLeft();
                boolean plateau = floating != null && floating.is(Items.TOTEM_OF_UNDYING)
                        && timeLeft >= ABORT_TIME_LEFT && timeLeft <= SWAP_TIME_LEFT;
                // start reaching while the totem-pop overlay shows a totem in this time window
                if (plateau && reaper.getPhase() >= 2
                        && !mc.options.hideGui && reaper.distanceToSqr(mc.player) < 64.0) {
                    enterStage(Stage.REACH);
                    localSound(mc, net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_LEATHER.value(),
                            reaper.position(), 0.35f, 0.7f);
                }
            }
            case REACH -> {
                // fallback grab if the totem has not reached the hand yet
                if (stageTicks >= REACH_MAX_TICKS) {
                    onGrab(mc);
                }
            }
            case CONDENSE -> {
                if (stageTicks >= CONDENSE_TICKS) {
                    enterStage(Stage.HOLD);
                }
            }
            case HOLD -> {
                if (--humCooldown <= 0) {
                    humCooldown = 35;
                    localSound(mc, SoundEvents.BEACON_AMBIENT, totemPos, 0.55f, 1.25f);
                    if (mc.level.getRandom().nextFloat() < 0.4f) {
                        localSound(mc, SoundEvents.AMETHYST_BLOCK_CHIME, totemPos, 0.3f, 0.7f);
                    }
                }
                // The server moving to phase 3 is what ends the hold.
                if (reaper.getPhase() >= 3) {
                    // the swing winds up first (7 ticks) before the throw
                    enterStage(Stage.WINDUP);
                    localSound(mc, net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_LEATHER.value(),
                            reaper.position(), 0.4f, 0.6f);
                }
            }
            case WINDUP -> {
                if (stageTicks >= WINDUP_TICKS) {
                    enterStage(Stage.SWEEP);
                }
            }
            case SWEEP -> {
                // fallback throw 9 ticks into the sweep
                if (stageTicks >= SWEEP_MAX_TICKS && stage == Stage.SWEEP) {
                    release(mc);
                }
            }
            case FLYING -> {
                Vec3 prev = flyPos;
                // Each tick the velocity keeps 99.5% and loses 0.075 blocks/tick downward, then
                // the position advances by it.
                flyVel = flyVel.scale(0.995).subtract(0, 0.075, 0); // drag + gravity
                flyPos = flyPos.add(flyVel);
                flySpin += 34f;
                if (stageTicks <= 5) {
                    // trajectory trail: totem particles with a spark in the middle
                    for (int i = 0; i < 3; i++) {
                        double s = (i + mc.level.getRandom().nextDouble()) / 3.0;
                        Vec3 at = prev.lerp(flyPos, s);
                        if (i == 1) {
                            mc.level.addParticle(ParticleTypes.ELECTRIC_SPARK, true, false,
                                    at.x, at.y, at.z, 0, 0, 0);
                        } else {
                            mc.level.addParticle(ParticleTypes.TOTEM_OF_UNDYING, true, false, at.x, at.y, at.z,
                                    (mc.level.getRandom().nextDouble() - 0.5) * 0.03,
                                    (mc.level.getRandom().nextDouble() - 0.5) * 0.03,
                                    (mc.level.getRandom().nextDouble() - 0.5) * 0.03);
                        }
                    }
                }
                if (stageTicks == 6) {
                    localSound(mc, SoundEvents.PHANTOM_SWOOP, flyPos, 0.6f, 1.35f);
                }
                // The flight ends after 32 ticks, or sooner once the totem drops 0.4 below the
                // player's feet.
                if (stageTicks >= FLIGHT_MAX_TICKS || flyPos.y < mc.player.getY() - 0.4) {
                    // burst into souls and vanish
                    for (int i = 0; i < 16; i++) {
                        mc.level.addParticle(ParticleTypes.SOUL, true, false, flyPos.x, flyPos.y, flyPos.z,
                                (mc.level.getRandom().nextDouble() - 0.5) * 0.15,
                                mc.level.getRandom().nextDouble() * 0.12,
                                (mc.level.getRandom().nextDouble() - 0.5) * 0.15);
                    }
                    localSound(mc, net.minecraft.sounds.SoundEvents.SOUL_ESCAPE.value(), flyPos, 0.8f, 0.5f);
                    enterStage(Stage.FINISHED);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Every transition restarts the stage clock, which the fallbacks and renderFlying's ghost
     * window read.
     */
    private static void enterStage(Stage next) {
        stage = next;
        stageTicks = 0;
    }

    // ---- transitions -------------------------------------------------------------------------

    private static void onGrab(Minecraft mc) {
        // Only REACH can grab. A second trigger on the same frame or tick does nothing.
        if (stage != Stage.REACH) {
            return;
        }
        enterStage(Stage.CONDENSE);
        grabImpulse = 1f;
        localSound(mc, SoundEvents.ITEM_FRAME_ADD_ITEM, totemPos, 1.0f, 0.75f);
        localSound(mc, net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_LEATHER.value(), totemPos, 0.5f, 1.1f);
    }

    private static void release(Minecraft mc) {
        // Only fires from SWEEP. updatePose and the tick fallback can both call this, and the
        // first call moves the stage on.
        if (stage != Stage.SWEEP) {
            return;
        }
        flyPos = socketPos;
        // throw velocity: half the hand's velocity plus a push away from the player, slightly upward
        Vec3 handVel = socketPos.subtract(socketPrev).scale(1.0 / Math.max(0.05, socketDt));
        Vec3 away = reaper.position().subtract(mc.player.position());
        away = new Vec3(away.x, 0, away.z);
        // Horizontal push from the player toward the reaper. If the two stand within 0.1 block
        // horizontally, it falls back to +Z so normalize never sees a zero vector.
        away = away.lengthSqr() < 0.01 ? new Vec3(0, 0, 1) : away.normalize();
        // Example: a hand moving 0.4 blocks/tick contributes 0.2, plus 0.95 away from the player,
        // plus 0.1 up.
        flyVel = handVel.scale(0.5).add(away.scale(0.95)).add(0, 0.1, 0);
        flySpin = 0f;
        enterStage(Stage.FLYING);
        throwImpulse = 1f;
        localSound(mc, net.minecraft.sounds.SoundEvents.TRIDENT_THROW.value(), socketPos, 1.0f, 0.9f);
        localSound(mc, SoundEvents.PLAYER_ATTACK_SWEEP, socketPos, 0.8f, 0.6f);
        for (int i = 0; i < 5; i++) {
            mc.level.addParticle(ParticleTypes.TOTEM_OF_UNDYING, true, false,
                    flyPos.x, flyPos.y, flyPos.z,
                    flyVel.x * 0.12 + (mc.level.getRandom().nextDouble() - 0.5) * 0.06,
                    flyVel.y * 0.12 + (mc.level.getRandom().nextDouble() - 0.5) * 0.06,
                    flyVel.z * 0.12 + (mc.level.getRandom().nextDouble() - 0.5) * 0.06);
        }
        // a few sparks at the launch point
        for (int i = 0; i < 3; i++) {
            mc.level.addParticle(ParticleTypes.ELECTRIC_SPARK, true, false,
                    flyPos.x, flyPos.y, flyPos.z, 0, 0, 0);
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static void localSound(Minecraft mc, net.minecraft.sounds.SoundEvent event, Vec3 at,
                                   float volume, float pitch) {
        mc.level.playLocalSound(at.x, at.y, at.z, event, SoundSource.HOSTILE, volume, pitch, false);
    }

    // fake system chat lines with a glitched dark-red name, generated once per ritual so every
    // line shows the same name
    private static final String[] GLITCH_GLYPHS = {"\u16a6", "\u16dd", "\u16ed", "\u039e", "\u0489", "\u03df",
            "\u20aa", "\u02ac", "\u00d8", "\u0394", "\u2593", "\u2592", "\u2591", "\u01c2", "\u16a8", "\u16df"};
    private static Component fakeName;

    private static Component fakeSystemLine(String translationKey) {
        if (fakeName == null) {
            java.util.concurrent.ThreadLocalRandom r = java.util.concurrent.ThreadLocalRandom.current();
            net.minecraft.network.chat.MutableComponent name = Component.empty();
            int segs = 4 + r.nextInt(3);
            for (int i = 0; i < segs; i++) {
                if (r.nextBoolean()) {
                    int n = 1 + r.nextInt(3);
                    name.append(Component.literal("#".repeat(n)).withStyle(net.minecraft.ChatFormatting.DARK_RED,
                            net.minecraft.ChatFormatting.OBFUSCATED));
                } else {
                    StringBuilder g = new StringBuilder();
                    int n = 1 + r.nextInt(2);
                    for (int k = 0; k < n; k++) {
                        g.append(GLITCH_GLYPHS[r.nextInt(GLITCH_GLYPHS.length)]);
                    }
                    name.append(Component.literal(g.toString()).withStyle(net.minecraft.ChatFormatting.DARK_RED));
                }
            }
            fakeName = name;
        }
        return Component.translatable(translationKey, fakeName).withStyle(net.minecraft.ChatFormatting.DARK_RED);
    }

    /** Landing impact: smoke/ink burst, a ring of ground-block dust, heavy sounds and camera shake. */
    private static void introImpact(Minecraft mc, Vec3 at) {
        for (int i = 0; i < 70; i++) {
            double a = mc.level.getRandom().nextDouble() * Math.PI * 2;
            double s = 0.15 + mc.level.getRandom().nextDouble() * 0.5;
            SimpleParticleType p = mc.level.getRandom().nextFloat() < 0.3f
                    ? ParticleTypes.SQUID_INK : ParticleTypes.LARGE_SMOKE;
            mc.level.addParticle(p, true, false, at.x, at.y + 0.2 + mc.level.getRandom().nextDouble() * 0.8, at.z,
                    Math.cos(a) * s, 0.04 + mc.level.getRandom().nextDouble() * 0.14, Math.sin(a) * s);
        }
        // ground-block dust cast outward along a ring
        BlockPos below = BlockPos.containing(at.x, at.y - 0.5, at.z);
        BlockState ground = mc.level.getBlockState(below);
        if (!ground.isAir()) {
            net.minecraft.core.particles.BlockParticleOption dust =
                    new net.minecraft.core.particles.BlockParticleOption(net.minecraft.core.particles.ParticleTypes.BLOCK, ground);
            for (int i = 0; i < 24; i++) {
                double a = mc.level.getRandom().nextDouble() * Math.PI * 2;
                double s = 0.1 + mc.level.getRandom().nextDouble() * 0.3;
                mc.level.addParticle(dust, at.x + Math.cos(a) * 0.6, at.y + 0.1, at.z + Math.sin(a) * 0.6,
                        Math.cos(a) * s, 0.15 + mc.level.getRandom().nextDouble() * 0.2, Math.sin(a) * s);
            }
        }
        localSound(mc, SoundEvents.GENERIC_EXPLODE.value(), at, 1.6f, 0.4f);
        localSound(mc, SoundEvents.GENERIC_EXPLODE.value(), at, 1.0f, 0.6f);
        localSound(mc, SoundEvents.DEEPSLATE_BREAK, at, 1.2f, 0.4f);
        localSound(mc, SoundEvents.GRAVEL_BREAK, at, 0.9f, 0.65f);
        // Starts the full 14-tick shake, replacing any smaller one.
        shakeTicks = SHAKE_TICKS;
    }

    /** Intro vortex: portal streams swirling around the core plus a smoke/ink churn that tightens with progress. */
    private static void spawnBlackHole(Minecraft mc, Vec3 center, float progress) {
        Vec3 core = center.add(0, 1.0, 0);
        // portal streams: radial + tangential offsets on a flattened sphere, pulled back into the core
        int streams = 8 + (int) (progress * 18);
        for (int i = 0; i < streams; i++) {
            double theta = mc.level.getRandom().nextDouble() * Math.PI * 2;
            double cosP = mc.level.getRandom().nextDouble() * 2 - 1;
            double sinP = Math.sqrt(1 - cosP * cosP);
            // Spawn radius of 5..16 blocks, shrinking to 60% as progress reaches 1. Vertical
            // spread is squashed to 0.55.
            double r = (5.0 + mc.level.getRandom().nextDouble() * 11.0) * (1.0 - 0.4 * progress);
            double dx = sinP * Math.cos(theta), dy = cosP * 0.55, dz = sinP * Math.sin(theta);
            // tangential part gives the swirl
            double tx = -dz * 0.35, tz = dx * 0.35;
            mc.level.addParticle(ParticleTypes.PORTAL, true, false, core.x, core.y, core.z,
                    (dx + tx) * r, dy * r, (dz + tz) * r);
        }
        // the churn at the heart: more particles, tighter radius as progress grows
        int churnCount = 2 + (int) (progress * progress * 10);
        for (int i = 0; i < churnCount; i++) {
            double a = mc.level.getRandom().nextDouble() * Math.PI * 2;
            double cr = 0.2 + mc.level.getRandom().nextDouble() * (1.1 - 0.5 * progress);
            SimpleParticleType p = mc.level.getRandom().nextFloat() < 0.45f
                    ? ParticleTypes.SQUID_INK : ParticleTypes.LARGE_SMOKE;
            mc.level.addParticle(p, true, false, center.x + Math.cos(a) * cr,
                    center.y + mc.level.getRandom().nextDouble() * 2.0, center.z + Math.sin(a) * cr,
                    -Math.sin(a) * 0.1, 0.01, Math.cos(a) * 0.1);
        }
        // near the end: a dense smoke column where the body forms
        if (progress > 0.82f) {
            for (int i = 0; i < 26; i++) {
                mc.level.addParticle(ParticleTypes.LARGE_SMOKE, true, false,
                        center.x + (mc.level.getRandom().nextDouble() - 0.5) * 0.9,
                        center.y + mc.level.getRandom().nextDouble() * 2.0,
                        center.z + (mc.level.getRandom().nextDouble() - 0.5) * 0.9,
                        (mc.level.getRandom().nextDouble() - 0.5) * 0.06,
                        (mc.level.getRandom().nextDouble() - 0.5) * 0.05,
                        (mc.level.getRandom().nextDouble() - 0.5) * 0.06);
            }
        }
    }

    /** Dark smoke cloud: churning inward swirl, rare soul glints. */
    private static void spawnCloud(Minecraft mc, Vec3 center, int count) {
        for (int i = 0; i < count; i++) {
            double a = mc.level.getRandom().nextDouble() * Math.PI * 2;
            double r = 0.5 + mc.level.getRandom().nextDouble() * 1.7;
            double y = mc.level.getRandom().nextDouble() * 2.1;
            double px = center.x + Math.cos(a) * r, pz = center.z + Math.sin(a) * r, py = center.y + y;
            // drift: inward + tangential swirl + toward mid-height, so the cloud churns
            double inX = (center.x - px) * 0.10 - Math.sin(a) * 0.05;
            double inZ = (center.z - pz) * 0.10 + Math.cos(a) * 0.05;
            double inY = (center.y + 1.0 - py) * 0.04 + 0.01;
            SimpleParticleType p = mc.level.getRandom().nextFloat() < 0.22f
                    ? ParticleTypes.SQUID_INK : ParticleTypes.LARGE_SMOKE;
            mc.level.addParticle(p, true, false, px, py, pz, inX, inY, inZ);
        }
        // the odd soul glint in the churn
        if (mc.level.getRandom().nextFloat() < 0.12f) {
            mc.level.addParticle(ParticleTypes.SOUL, true, false,
                    center.x, center.y + 0.4 + mc.level.getRandom().nextDouble() * 1.4, center.z,
                    0, 0.01, 0);
        }
    }

    private static void spawnDissolve(Minecraft mc, Vec3 at) {
        for (int i = 0; i < 16; i++) {
            double y = mc.level.getRandom().nextDouble() * 1.9;
            mc.level.addParticle(ParticleTypes.LARGE_SMOKE, true, false,
                    at.x + (mc.level.getRandom().nextDouble() - 0.5) * 0.5,
                    at.y + y,
                    at.z + (mc.level.getRandom().nextDouble() - 0.5) * 0.5,
                    (mc.level.getRandom().nextDouble() - 0.5) * 0.1,
                    (mc.level.getRandom().nextDouble() - 0.3) * 0.06,
                    (mc.level.getRandom().nextDouble() - 0.5) * 0.1);
        }
    }

    /** Smoke/ink streak along the path of a teleport. */
    private static void spawnStreak(Minecraft mc, Vec3 from, Vec3 to) {
        Vec3 dir = to.subtract(from);
        // One particle per 1/1.6 blocks, bounded to 4..20. A 5-block jump gives 8. The move is
        // over 2 blocks, so normalize always has a non-zero vector.
        int steps = (int) net.minecraft.util.Mth.clamp(dir.length() * 1.6, 4, 20);
        Vec3 vel = dir.normalize().scale(0.22);
        for (int i = 0; i < steps; i++) {
            double s = (i + mc.level.getRandom().nextDouble()) / steps;
            Vec3 at = from.lerp(to, s).add(0, 0.9 + (mc.level.getRandom().nextDouble() - 0.5) * 0.7, 0);
            SimpleParticleType p = mc.level.getRandom().nextFloat() < 0.25f
                    ? ParticleTypes.SQUID_INK : ParticleTypes.SMOKE;
            mc.level.addParticle(p, true, false, at.x, at.y, at.z, vel.x, vel.y, vel.z);
        }
    }

    /** Smoke orbiting the levitating player, rising with them. */
    private static void spawnOrbit(Minecraft mc, float riseVel) {
        Vec3 p = mc.player.position();
        float t = mc.player.tickCount * 0.33f;
        for (int i = 0; i < 4; i++) {
            double a = t + i * (Math.PI / 2) + mc.level.getRandom().nextDouble() * 0.4;
            double r = 0.85 + mc.level.getRandom().nextDouble() * 0.35;
            double y = mc.level.getRandom().nextDouble() * 1.8;
            double px = p.x + Math.cos(a) * r, pz = p.z + Math.sin(a) * r;
            double vx = -Math.sin(a) * 0.06, vz = Math.cos(a) * 0.06; // tangential orbit drift
            SimpleParticleType op = mc.level.getRandom().nextFloat() < 0.3f
                    ? ParticleTypes.SQUID_INK : ParticleTypes.SMOKE;
            mc.level.addParticle(op, true, false, px, p.y + y, pz, vx, riseVel + 0.01, vz);
        }
    }

    /** Smoke converging on the reaper while it rematerializes. */
    private static void spawnGather(Minecraft mc, Vec3 center, int count) {
        for (int i = 0; i < count; i++) {
            double a = mc.level.getRandom().nextDouble() * Math.PI * 2;
            double r = 0.7 + mc.level.getRandom().nextDouble() * 0.9;
            double y = mc.level.getRandom().nextDouble() * 2.0;
            double px = center.x + Math.cos(a) * r, pz = center.z + Math.sin(a) * r, py = center.y + y;
            mc.level.addParticle(ParticleTypes.LARGE_SMOKE, true, false, px, py, pz,
                    (center.x - px) * 0.28, (center.y + y * 0.9 - py) * 0.28, (center.z - pz) * 0.28);
        }
    }

    /** Smoothly slews the player's camera toward the target. */
    private static void aimCameraAt(Minecraft mc, Vec3 target) {
        Vec3 eye = mc.player.getEyePosition();
        double dx = target.x - eye.x, dy = target.y - eye.y, dz = target.z - eye.z;
        double horiz = Math.sqrt(dx * dx + dz * dz);
        // No slew when the target sits within 0.05 of the eye, where the angles are undefined.
        if (horiz < 0.05 && Math.abs(dy) < 0.05) return;
        // Yaw from the horizontal offset; pitch is negative when looking up, and is clamped to
        // ±89° so the view never flips.
        float wantYaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float wantPitch = net.minecraft.util.Mth.clamp((float) -Math.toDegrees(Math.atan2(dy, horiz)), -89f, 89f);
        float yaw = mc.player.getYRot(), pitch = mc.player.getXRot();
        float k = CAMERA_EASE; // exponential slew per tick
        // wrapDegrees turns the shortest way. With k 0.22 a 90° error closes by 19.8° on the first
        // tick, then 22% of what is left each tick.
        yaw += net.minecraft.util.Mth.wrapDegrees(wantYaw - yaw) * k;
        pitch += (wantPitch - pitch) * k;
        mc.player.setYRot(yaw);
        mc.player.setXRot(net.minecraft.util.Mth.clamp(pitch, -90f, 90f));
    }

    private static TotemReaperEntity findReaper(Minecraft mc) {
        TotemReaperEntity best = null;
        // Only reapers within 64 blocks whose victim is the local player, below phase 8, are
        // candidates. The nearest wins.
        double bestDist = 64.0 * 64.0;
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e instanceof TotemReaperEntity r && !r.isRemoved() && r.getPhase() < 8) {
                // only track reapers whose victim is the local player
                if (r.isVictim(mc.player)) {
                    double d = r.distanceToSqr(mc.player);
                    if (d < bestDist) {
                        bestDist = d;
                        best = r;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Clears state only when something is tracked, so a missing world does not repeat the full
     * clear every tick.
     */
    private static void reset() {
        if (reaper != null) {
            fullReset();
        }
    }

    private static void fullReset() {
        reaper = null;
        stage = Stage.IDLE;
        stageTicks = 0;
        socketValid = false;
        lastPoseTime = Float.NaN;
        lastSocketTime = Float.NaN;
        lastReaperPos = null;
        hideModelTicks = 0;
        lastPhaseSeen = -1;
        phaseTicks = 0;
        vanishedFromView = false;
        introImpactDone = false;
        shakeTicks = 0;
        stopWind();
        fakeJoinShown = false;
        fakeLeaveShown = false;
        fakeName = null;
        // The springs are unprimed here, so the next tracked reaper's first pose snaps to its
        // targets.
        HallucinationText.clear();
        Spring[] all = {sHeadYaw, sHeadPitch, sBodyPitch, sBodyYaw, sRArmPitch, sRArmYaw, sRArmRoll,
                sLArmPitch, sLArmYaw, sLArmRoll, sHunch, sFly, sBodyRoll, sRise, sTilt, sLegFlyR, sLegFlyL};
        for (Spring s : all) s.reset();
        reaperSpeed = 0f;
        grabImpulse = throwImpulse = landImpulse = 0f;
        landImpulsePending = false;
        twitchYaw = twitchPitch = twitchRoll = 0f;
        twTgtYaw = twTgtPitch = twTgtRoll = 0f;
        twitchTimer = 0f;
        twitchHolding = false;
    }

    // ==== demon pose: per-stage and per-phase targets followed by springs =======================

    /** Springs the tracked reaper's head, body, arm and leg pose toward the current targets. */
    public static void updatePose(TotemReaperEntity e, float ageInTicks,
                                   float netHeadYaw, float headPitch) {
        if (e != reaper) return;
        // per-frame dt from the render clock, clamped so a hitch can't explode the springs
        float now = ageInTicks;
        // dt is measured on the render clock (ageInTicks). The first frame after a reset uses 1
        // tick. Gaps are clamped to 0..3 so a hitch cannot blow up the springs.
        float dt = Float.isNaN(lastPoseTime) ? 1f : net.minecraft.util.Mth.clamp(now - lastPoseTime, 0f, 3f);
        lastPoseTime = now;

        // ---- 1. ambient motion ------------------------------------------------------------------
        float bob = net.minecraft.util.Mth.sin(now * 0.115f) * 0.016f;           // breathing
        float sway = net.minecraft.util.Mth.sin(now * 0.047f) + 0.6f * net.minecraft.util.Mth.sin(now * 0.083f + 1.7f);
        float bobR = net.minecraft.util.Mth.sin(now * 0.031f + 0.9f);            // slow yaw drift
        float bobP = net.minecraft.util.Mth.sin(now * 0.019f + 2.3f);            // slow pitch drift

        // walk speed from the vanilla walk animation
        float wSpeed = net.minecraft.util.Mth.clamp(
                e.walkAnimation.speed(now - e.tickCount), 0f, 1f);
        int phase = e.getPhase();

        // ---- 2. flight blend + hunch ------------------------------------------------------------
        float flightTarget = phase == 1 ? 1f : 0f;
        // Eases into flight slowly (omega 0.15) and drops out of it faster (0.55).
        poseFly = sFly.to(flightTarget, dt, flightTarget > 0.5f ? 0.15f : 0.55f, 1.0f);
        // gust noise in flight, scaled by the reaper's speed
        float flyChaos = poseFly * net.minecraft.util.Mth.clamp(reaperSpeed * 3.5f, 0f, 1f);
        float fA = net.minecraft.util.Mth.sin(now * 0.31f + 1.1f) * flyChaos;
        float fB = net.minecraft.util.Mth.sin(now * 0.23f + 4.2f) * flyChaos;
        float fC = net.minecraft.util.Mth.sin(now * 0.41f + 2.6f) * flyChaos;
        // hunch: full in the intro unless flying, lighter afterwards
        float hunchTarget = (phase <= 1) ? (1f - flightTarget)
                : (phase >= 8) ? 0.35f
                : 0.55f;
        poseHunch = sHunch.to(hunchTarget, dt, 0.18f, 1.0f);

        // discrete beats authored as noise steps
        float sw1 = stepNoise(now, 17f, 31.7f);
        float sw2 = stepNoise(now, 29f, 77.3f);
        float sw3 = stepNoise(now, 47f, 13.9f);
        // Only strong steps of the third beat (|value| > 0.32) come through as head breaks; the
        // rest are zeroed.
        float brk = Math.abs(sw3) > 0.32f ? sw3 : 0f;

        // arrived and close to the player in phase 1: the head tilts and the noise calms down
        boolean arrived = phase == 1 && reaperSpeed < 0.03f
                && Minecraft.getInstance().player != null
                && reaper.distanceToSqr(Minecraft.getInstance().player) < 23.04;
        float arrivedTilt = sTilt.to(arrived ? 0.785f : 0f, dt, 0.28f, 1.0f);
        // At full tilt (0.785 rad) calm drops to 0.15, so the stepped head noise is cut to 15%.
        float calm = 1f - net.minecraft.util.Mth.clamp(arrivedTilt / 0.785f, 0f, 1f) * 0.85f;

        // head noise from the stepped beats
        float winYaw = (sw1 * 0.05f + brk * 0.11f) * calm;
        float winPitch = (sw2 * 0.045f + sw1 * 0.02f) * calm;
        float roll = sw2 * 0.04f * calm;

        // flight twitches: jump to a random offset, hold, then return and wait
        if (flyChaos > 0.25f) {
            twitchTimer -= dt;
            if (twitchTimer <= 0f) {
                ThreadLocalRandom rng = ThreadLocalRandom.current();
                if (!twitchHolding) {
                    twitchHolding = true;
                    float side = rng.nextBoolean() ? 1f : -1f;
                    twTgtYaw = side * (0.15f + rng.nextFloat() * 0.6f);
                    twTgtPitch = rng.nextFloat() < 0.65f ? -(0.1f + rng.nextFloat() * 0.45f)
                            : 0.05f + rng.nextFloat() * 0.25f;
                    twTgtRoll = (rng.nextFloat() - 0.5f) * 0.6f;
                    twitchTimer = 0.5f + rng.nextFloat() * 2.5f;
                } else {
                    twitchHolding = false;
                    twTgtYaw = 0f;
                    twTgtPitch = 0f;
                    twTgtRoll = 0f;
                    twitchTimer = rng.nextFloat() < 0.3f ? 0f : 1f + rng.nextFloat() * 7f;
                }
            }
            // Moves 3.5× dt of the way per frame, reaching the target within about a third of a
            // tick. The fade below is slower at 0.8× dt.
            float snap = Math.min(1f, dt * 3.5f);
            twitchYaw += (twTgtYaw - twitchYaw) * snap;
            twitchPitch += (twTgtPitch - twitchPitch) * snap;
            twitchRoll += (twTgtRoll - twitchRoll) * snap;
        } else {
            float fade = Math.min(1f, dt * 0.8f);
            twitchYaw -= twitchYaw * fade;
            twitchPitch -= twitchPitch * fade;
            twitchRoll -= twitchRoll * fade;
            // Leaving high chaos cancels any hold in progress, so the next burst starts with a
            // fresh twitch.
            twitchHolding = false;
            twitchTimer = 0f;
        }

        // impulses decay over time
        float decayK = (float) Math.pow(0.8, dt);
        grabImpulse *= decayK;
        throwImpulse *= decayK;
        landImpulse *= decayK;

        // body turn rate: the limbs lag behind turns
        float yawNow = e.yBodyRot;
        // Body turn rate in degrees per tick. The divisor is floored at 0.05 so a near-zero frame
        // gap cannot spike it.
        bodyYawVel = Mth.wrapDegrees(yawNow - lastBodyYaw) / Math.max(dt, 0.05f);
        lastBodyYaw = yawNow;
        // Example: turning 20°/tick gives 0.04 rad of limb lag. The clamp caps it at ±0.07 from
        // 35°/tick up.
        float turnLag = Mth.clamp(bodyYawVel * 0.002f, -0.07f, 0.07f);
        float gait = e.walkAnimation.position(now - e.tickCount);
        float leanIn = poseFly * Mth.clamp(reaperSpeed * 3.4f, 0f, 0.55f);

        // ---- 3. body targets --------------------------------------------------------------------
        float bodyPTarget = 0.02f
                + poseHunch * 0.15f                     // forward crouch
                + wSpeed * 0.045f * (1f - poseFly)      // walking lean
                + bob * (1f - 0.6f * wSpeed)            // breathing, less while walking
                + leanIn                                // leans into fast flight
                + fA * 0.045f                           // gust shudder
                + grabImpulse * 0.03f                   // grab jolt
                + throwImpulse * 0.055f                 // launch recoil
                + landImpulse * -0.035f;                // landing settle
        float bodyYTarget = bobR * 0.015f;              // slow drift
        switch (stage) {
            case REACH, CONDENSE -> {
                // reach: lunge forward, counter-twist away from the arm
                bodyPTarget += 0.1f;
                bodyYTarget -= 0.08f;
            }
            case WINDUP -> bodyYTarget -= 0.22f;        // coil into the throw
            case SWEEP, FLYING -> bodyYTarget += 0.14f; // follow through with the swing
            default -> { }
        }
        poseBodyPitch = sBodyPitch.to(bodyPTarget, dt, 0.35f, 0.9f);
        poseBodyYaw = sBodyYaw.to(bodyYTarget, dt, 0.35f, 0.9f);
        // walking sways side to side, standing shifts weight, flight banks with the gusts
        float rollTarget = net.minecraft.util.Mth.sin(gait) * wSpeed * 0.045f * (1f - poseFly)
                + sway * 0.012f * (1f - wSpeed)
                + fB * 0.05f;
        poseBodyRoll = sBodyRoll.to(rollTarget, dt, 0.30f, 0.9f);

        // ---- head -------------------------------------------------------------------------------
        float headYawTarget = (float) Math.toRadians(netHeadYaw)
                + winYaw
                + bobR * 0.03f * (1f - 0.7f * wSpeed)   // drift, less while walking
                - poseBodyYaw * 0.8f;                   // cancel most of the body's yaw
        float headPitchTarget = (float) Math.toRadians(headPitch)
                + winPitch
                + poseHunch * 0.1f                      // chin dips with the hunch
                - poseBodyPitch * 0.55f                 // partly cancel the body's pitch
                + bobP * 0.02f * (1f - 0.7f * wSpeed);
        // head springs plus the flight twitches
        poseHeadYaw = sHeadYaw.to(headYawTarget, dt, 0.55f, 0.95f) + twitchYaw * flyChaos;
        poseHeadPitch = sHeadPitch.to(headPitchTarget, dt, 0.55f, 0.95f) + twitchPitch * flyChaos;
        // The arrived tilt and the flight twitches add straight onto the head roll, with no
        // spring.
        poseHeadRoll = bobP * 0.012f + poseHunch * 0.015f + roll + arrivedTilt + twitchRoll * flyChaos;

        // ---- 4. right arm -----------------------------------------------------------------------
        float rArmRT = -0.05f + sway * 0.008f;
        float armOmega = 0.55f, armZeta = 0.82f;
        float rArmPT, rArmYT;
        switch (stage) {
            case REACH, CONDENSE, HOLD -> {
                // REACH homes on the totem's contact point; CONDENSE and HOLD keep the hand at the
                // resting grip point.
                Vec3 aim = stage == Stage.REACH ? totemPos : holdPoint(e);
                // Falls back to the hold point before the first socket capture, or when the aim
                // point lies more than 4 blocks from the reaper's feet.
                if (!socketValid || aim.distanceToSqr(e.position()) > 4.0 * 4.0) {
                    aim = holdPoint(e);                 // no socket yet, or target too far away
                }
                float[] pw = solveArmLocal(aim);
                rArmPT = pw[0];
                rArmYT = pw[1];
                // Fast homing while reaching, a slower and heavier follow once the totem is held.
                armOmega = stage == Stage.REACH ? 0.52f : 0.3f; // homing, then a slower hold
                armZeta = 0.85f;                                // arc in without bounce
            }
            case WINDUP -> {
                rArmPT = -2.55f; rArmYT = -0.35f;       // cock the hand back over the shoulder
                armOmega = 0.5f; armZeta = 0.9f;
            }
            case SWEEP, FLYING -> {
                // Stiff, critically damped snap, so the arm crosses the release pitch quickly
                // without bouncing back.
                rArmPT = -0.35f; rArmYT = 0.15f;        // fast snap forward (release fires once
                armOmega = 2.4f; armZeta = 1.0f;        // the arm pitch passes -0.6)
            }
            default -> {
                // idle: the arm trails behind in flight, more as speed rises
                float pace = net.minecraft.util.Mth.clamp(0.18f + reaperSpeed * 3.4f, 0f, 1.05f)
                        + fB * 0.08f;                   // gusts jostle the trailing arm
                rArmPT = net.minecraft.util.Mth.lerp(poseFly, 0.02f + sway * 0.006f, pace);
                rArmYT = net.minecraft.util.Mth.lerp(poseFly, 0.06f, 0.16f + fC * 0.05f);
                armOmega = 0.18f;                       // slow, loose follow
            }
        }
        // phases 4-7 override the right arm: reach for the player's eyes, raise, then snap down
        Minecraft mc = Minecraft.getInstance();
        // In phases 4-7 the arm targets replace whatever the totem stage chose.
        if (phase >= 4 && phase < 8 && mc.player != null) {
            switch (phase) {
                case 4, 5 -> {
                    float[] pw = solveArmLocal(mc.player.getEyePosition());
                    rArmPT = pw[0];
                    rArmYT = pw[1];
                    armOmega = phase == 4 ? 0.3f : 0.45f;
                    armZeta = 0.9f;
                }
                case 6 -> {
                    rArmPT = -0.95f; rArmYT = 0.05f;
                    armOmega = 0.16f; armZeta = 1.0f;
                }
                case 7 -> {
                    rArmPT = -0.05f; rArmYT = 0.02f;
                    armOmega = 2.6f; armZeta = 1.0f;
                }
                default -> {}
            }
        }
        poseRArmPitch = sRArmPitch.to(rArmPT, dt, armOmega, armZeta);
        poseRArmYaw = sRArmYaw.to(rArmYT, dt, armOmega, armZeta);
        poseRArmRoll = sRArmRoll.to(rArmRT, dt, 0.4f, 0.9f);

        // Release as soon as the right-arm spring's own pitch passes -0.6 rad on the snap forward.
        // This reads the spring value before the body lean is added. SWEEP_MAX_TICKS in clientTick
        // covers a spring that never gets there.
        if (stage == Stage.SWEEP && sRArmPitch.x > RELEASE_PITCH) {
            release(Minecraft.getInstance());
        }

        // left arm counterbalances, trails the flight
        float lArmPT = net.minecraft.util.Mth.lerp(poseFly, -0.07f - sway * 0.008f,
                net.minecraft.util.Mth.clamp(0.15f + reaperSpeed * 3.1f, 0f, 0.95f) + fC * 0.07f);
        float lArmYT = net.minecraft.util.Mth.lerp(poseFly, -0.08f, -0.13f - fA * 0.04f);
        if (stage == Stage.REACH || stage == Stage.CONDENSE) { lArmPT = -0.3f; lArmYT = -0.1f; }
        else if (stage == Stage.WINDUP) lArmPT = -0.55f;
        else if (stage == Stage.SWEEP || stage == Stage.FLYING) lArmPT = -0.15f;
        poseLArmPitch = sLArmPitch.to(lArmPT, dt, 0.3f, 0.85f);
        poseLArmYaw = sLArmYaw.to(lArmYT, dt, 0.3f, 0.85f);
        poseLArmRoll = 0.08f - sway * 0.008f;

        // while the right arm aims at a target it doesn't follow the body's lean and only takes
        // half the turn lag, so the aim stays on target
        boolean rightArmIsPrecise = stage == Stage.REACH || stage == Stage.CONDENSE
                || stage == Stage.HOLD || (phase >= 4 && phase < 7);
        if (!rightArmIsPrecise) {
            poseRArmPitch += poseBodyPitch * 0.85f;
            poseRArmYaw += poseBodyYaw * 0.8f - turnLag;
        } else {
            poseRArmYaw -= turnLag * 0.5f;
        }
        poseLArmPitch += poseBodyPitch * 0.85f;
        poseLArmYaw += poseBodyYaw * 0.8f - turnLag;
        // arms roll with the body plus a bit of their own pitch spring velocity
        poseRArmRoll += poseBodyRoll * 0.8f + net.minecraft.util.Mth.clamp(sRArmPitch.v * 0.03f, -0.08f, 0.08f);
        poseLArmRoll += poseBodyRoll * 0.8f - net.minecraft.util.Mth.clamp(sLArmPitch.v * 0.025f, -0.06f, 0.06f);
        poseHeadPitch += grabImpulse * 0.05f + throwImpulse * 0.08f; // bracing into the grab and throw
        poseHeadRoll -= poseBodyRoll * 0.6f;                         // keeps the gaze near level
        poseLegYaw = -turnLag * 0.3f;

        // legs trail behind in flight, more as speed rises
        float legT = poseFly * (net.minecraft.util.Mth.clamp(0.12f + reaperSpeed * 3.0f, 0f, 0.85f) + fA * 0.06f);
        poseLegFlyR = sLegFlyR.to(legT, dt, 0.14f, 0.9f);
        // The left leg trails a little less than the right, with a small floor while flying, so
        // the two never match.
        poseLegFlyL = sLegFlyL.to(legT * 0.82f + 0.02f * poseFly, dt, 0.12f, 0.9f);
    }

    /**
     * Step noise gated to zero while |v| is within {@code threshold}, rescaled past it so the output
     * starts at 0 at the threshold.
     */
    private static float gatedNoise(float t, float period, float seed, float threshold) {
        float v = stepNoise(t, period, seed);
        if (Math.abs(v) <= threshold) return 0f;
        float span = 0.5f - threshold;
        return (v > 0 ? v - threshold : v + threshold) / span;
    }

    /** Value noise in [-0.5, 0.5): held per {@code period}-tick window, hashed from the window index. */
    private static float stepNoise(float t, float period, float seed) {
        int window = (int) Math.floor(t / period);
        return hash(window * seed) - 0.5f;
    }

    /** The resting grip point: 0.52 ahead of the body and 1.5 up. */
    private static Vec3 holdPoint(TotemReaperEntity e) {
        // Forward uses the yaw convention (-sin, cos), so body yaw 0 faces +Z. aimCameraAt's
        // atan2(-dx, dz) inverts the same convention.
        double yaw = e.yBodyRot;
        Vec3 fwd = new Vec3(-Math.sin(Math.toRadians(yaw)), 0, Math.cos(Math.toRadians(yaw)));
        return e.position().add(fwd.scale(0.52)).add(0, 1.5, 0);
    }

    /**
     * Arm pitch/yaw that point the arm at a world target, solved in the captured pivot frame;
     * a raised default without a socket.
     */
    private static float[] solveArmLocal(Vec3 world) {
        if (!socketValid) {
            // Without a captured pivot frame the arm takes a fixed raised pose of pitch -1.2 rad.
            return new float[]{-1.2f, 0f};
        }
        Vector3f t = new Matrix4f(pivotFrame).invert()
                .transformPosition(new Vector3f((float) world.x, (float) world.y, (float) world.z));
        float len = t.length();
        // A target sitting on the pivot has no direction; it gets the same raised default.
        if (len < 1.0e-4f) {
            return new float[]{-1.2f, 0f};
        }
        t.div(len);
        // pitch from the Y component of the direction, yaw from the rest
        float pitch = -(float) Math.acos(net.minecraft.util.Mth.clamp(t.y, -1f, 1f));
        float sp = net.minecraft.util.Mth.sin(pitch);
        // Near-vertical directions (|sin pitch| < 0.001) have no defined heading, so yaw is 0
        // there instead of an atan2 of near-zero values.
        float yaw = Math.abs(sp) < 1.0e-3f ? 0f : (float) Math.atan2(t.x / sp, t.z / sp);
        return new float[]{pitch, yaw};
    }

    // ---- totem rendering ----------------------------------------------------------------------

    private static final net.minecraft.client.renderer.item.ItemStackRenderState TOTEM_STATE =
            new net.minecraft.client.renderer.item.ItemStackRenderState();

    public static void onWorldRender(SubmitContext ctx) {
        if (reaper == null || reaper.isRemoved() || stage == Stage.IDLE || stage == Stage.FINISHED) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        float delta = ctx.tickCounter().getGameTimeDeltaPartialTick(false);
        Vec3 camPos = ctx.cameraPos();

        switch (stage) {
            case REACH -> renderGraft(mc, ctx, camPos, delta, 0f);
            // The morph from overlay pose to hand pose eases over CONDENSE_TICKS (8), sub-tick
            // smooth through delta.
            case CONDENSE -> renderGraft(mc, ctx, camPos, delta,
                    ease(net.minecraft.util.Mth.clamp((stageTicks + delta) / CONDENSE_TICKS, 0f, 1f)));
            case HOLD, WINDUP, SWEEP -> renderHeld(mc, ctx, camPos);
            case FLYING -> renderFlying(mc, ctx, camPos, delta);
            default -> { }
        }
    }

    /**
     * Draws the totem with the screen transform of the vanilla totem-pop overlay, brought into
     * world space, and blends it into the held pose while {@code morph} rises. Grabs once the
     * totem reaches the hand.
     */
    private static void renderGraft(Minecraft mc, SubmitContext ctx, Vec3 camPos, float delta, float morph) {
        GameRendererAccessor acc = FloatingItemState.of(mc);
        int timeLeft = acc.cosmichorror$getFloatingItemTimeLeft();
        // The overlay is treated as running 40 ticks, so progress = (40 - timeLeft + delta) / 40;
        // timeLeft 20 gives 0.5. Progress is capped at FREEZE_F, and an expired overlay (timeLeft
        // <= 0) pins there too, so the totem stops moving while the hand comes for it. From
        // timeLeft 15 down it is already frozen.
        float progress = timeLeft <= 0 ? FREEZE_F
                : Math.min((40 - timeLeft + delta) / 40f, FREEZE_F);
        float hp2 = progress * progress, hp3 = progress * hp2;
        // Polynomial easing of the overlay's 0..1 progress into its flight curve; it is 0 at
        // progress 0. Worked example at the freeze point 0.62: hp2 = 0.3844, hp3 ≈ 0.2383, so
        // flightT ≈ 0.939 - 3.687 + 6.077 - 5.305 + 2.48 ≈ 0.505. That puts flightPi near π/2,
        // where the scale below is near its peak of about 225 and the screen offset is near zero.
        float flightT = 10.25f * hp3 * hp2 - 24.95f * hp2 * hp2 + 25.5f * hp3 - 13.8f * hp2 + 4.0f * progress;
        float flightPi = flightT * (float) Math.PI;

        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        // overlay screen position, scale and tumble
        float offsetFactor = net.minecraft.util.Mth.abs(
                net.minecraft.util.Mth.sin(flightPi * 2.0F));
        float flyX = sw / 2 + acc.cosmichorror$getFloatingItemOffsetX() * (sw / 4) * offsetFactor;
        float flyY = sh / 2 + acc.cosmichorror$getFloatingItemOffsetY() * (sh / 4) * offsetFactor;
        float flyScale = 50.0f + 175.0f * net.minecraft.util.Mth.sin(flightPi);
        float flightRot = (float) Math.toRadians(900.0f * Math.abs(net.minecraft.util.Mth.sin(flightPi)));
        float flightTilt = (float) Math.toRadians(6.0f * net.minecraft.util.Mth.cos(progress * 8.0F));
        double guiScale = mc.getWindow().getGuiScale();
        // Rebuilds the overlay's screen transform: an orthographic projection over the GUI-scaled
        // window with depth 1000..21000, pushed in by -11000, then the overlay's position,
        // flipped-Y scale and tumble. The -flyScale on Y is matched by the Y flip in the normal
        // matrix further down.
        Matrix4f overlayMatrix = new Matrix4f()
                .setOrtho(0.0f, (float) (mc.getWindow().getWidth() / guiScale), (float) (mc.getWindow().getHeight() / guiScale), 0.0f, 1000.0f, 21000.0f)
                .translate(0.0f, 0.0f, -11000.0f)
                .translate(flyX, flyY, -50.0f)
                .scale(flyScale, -flyScale, flyScale)
                .rotateY(flightRot)
                .rotateX(flightTilt)
                .rotateZ(flightTilt);
        // Inverse of projection times view, applied after the overlay transform, maps the
        // overlay's clip-space placement back into camera-relative world space. The totem
        // therefore draws in the world exactly where the 2D overlay would have shown it.
        Matrix4f vanilla = new Matrix4f(ctx.projectionMatrix()).mul(ctx.matrixStack().last().pose()).invert().mul(overlayMatrix);

        // where the overlay's screen position meets the reaper's reach; the held morph starts here
        totemPos = computeContactPoint(ctx, mc, camPos, sw, sh, flyX, flyY);

        Matrix4f model;
        int light;
        if (morph <= 0f) {
            model = vanilla;
            light = 15728880;
        } else {
            Matrix4f held = heldModel(camPos);
            // The overlay-derived matrix and the hand matrix are blended component-wise, so the
            // totem moves continuously from its frozen overlay spot into the hand.
            model = new Matrix4f(vanilla).lerp(held, morph);

            // blend from full bright to the world light at the socket over the morph
            BlockPos lp = BlockPos.containing(socketPos);
            int block = mc.level.getBrightness(net.minecraft.world.level.LightLayer.BLOCK, lp);
            int sky = mc.level.getBrightness(net.minecraft.world.level.LightLayer.SKY, lp);
            // Light goes from block and sky 15 at morph 0 to the world light at the socket at
            // morph 1.
            light = LightCoordsUtil.pack(
                    (int) net.minecraft.util.Mth.lerp(morph, 15f, block),
                    (int) net.minecraft.util.Mth.lerp(morph, 15f, sky));
        }

        PoseStack matrices = ctx.matrixStack();
        matrices.pushPose();
        matrices.mulPose(model);
        // The normal matrix is set from the overlay's own rotations instead of coming from
        // mulPose. The model matrix contains an inverse projection, so its normals would not be a
        // plain rotation.
        matrices.last().normal().scaling(1, -1, 1).rotateY(flightRot).rotateX(flightTilt).rotateZ(flightTilt);
        submitTotem(matrices, ctx.collector(), light);
        matrices.popPose();

        // grab as soon as the totem reaches the hand (the tick fallback covers the rest)
        if (stage == Stage.REACH && socketValid && socketPos.distanceTo(totemPos) < GRAB_EPSILON) {
            onGrab(mc);
        }
    }

    /** Held totem at the hand socket, upright and facing the camera. */
    private static Matrix4f heldModel(Vec3 camPos) {
        Quaternionf q = uprightFacingCamera(camPos, socketPos);
        return new Matrix4f().translate(
                        (float) (socketPos.x - camPos.x),
                        (float) (socketPos.y - camPos.y),
                        (float) (socketPos.z - camPos.z))
                .rotate(q)
                .scale(HELD_SCALE);
    }

    private static void renderHeld(Minecraft mc, SubmitContext ctx, Vec3 camPos) {
        // Keeps totemPos on the hand so the HOLD hum and chimes in clientTick play there.
        totemPos = socketPos; // sounds while held play at the hand
        drawWorldTotem(mc, ctx, heldModel(camPos), worldLight(mc, socketPos));
    }

    private static void renderFlying(Minecraft mc, SubmitContext ctx, Vec3 camPos, float delta) {
        // Drawn a fraction of a tick ahead along the current velocity, between the tick-stepped
        // flight positions.
        Vec3 pos = flyPos.add(flyVel.scale(delta));
        // two smaller ghost copies trailing behind for the first ticks
        if (stageTicks <= 4) {
            for (int i = 1; i <= 2; i++) {
                // Ghosts trail 0.33 and 0.66 ticks behind at 0.8 and 0.6 of the held size, for the
                // first 5 flight ticks only.
                Vec3 gp = pos.subtract(flyVel.scale(i * 0.33));
                Quaternionf gq = uprightFacingCamera(camPos, gp);
                gq.mul(Axis.YP.rotationDegrees(flySpin + 34f * (delta - i * 0.33f)));
                gq.mul(Axis.ZP.rotationDegrees(25f));
                Matrix4f gm = new Matrix4f().translate(
                                (float) (gp.x - camPos.x), (float) (gp.y - camPos.y), (float) (gp.z - camPos.z))
                        .rotate(gq).scale(HELD_SCALE * (i == 1 ? 0.8f : 0.6f));
                drawWorldTotem(mc, ctx, gm, worldLight(mc, gp));
            }
        }
        Quaternionf q = uprightFacingCamera(camPos, pos);
        q.mul(Axis.YP.rotationDegrees(flySpin + 34f * delta)); // spin
        q.mul(Axis.ZP.rotationDegrees(25f));                // tilt
        Matrix4f model = new Matrix4f().translate(
                        (float) (pos.x - camPos.x), (float) (pos.y - camPos.y), (float) (pos.z - camPos.z))
                .rotate(q).scale(HELD_SCALE);
        drawWorldTotem(mc, ctx, model, worldLight(mc, pos));
    }

    private static void drawWorldTotem(Minecraft mc, SubmitContext ctx, Matrix4f model, int light) {
        PoseStack matrices = ctx.matrixStack();
        matrices.pushPose();
        matrices.mulPose(model);
        submitTotem(matrices, ctx.collector(), light);
        matrices.popPose();
    }

    private static void submitTotem(PoseStack matrices, net.minecraft.client.renderer.SubmitNodeCollector collector, int light) {
        Minecraft mc = Minecraft.getInstance();
        // One shared render state is refilled before each submit. The totem and each ghost get
        // their own update-then-submit in turn.
        mc.getItemModelResolver().updateForTopItem(TOTEM_STATE, totem(),
                ItemDisplayContext.FIXED, mc.level, null, 0);
        TOTEM_STATE.submit(matrices, collector, light, OverlayTexture.NO_OVERLAY, 0);
    }

    private static int worldLight(Minecraft mc, Vec3 pos) {
        BlockPos lp = BlockPos.containing(pos);
        return LightCoordsUtil.pack(
                mc.level.getBrightness(net.minecraft.world.level.LightLayer.BLOCK, lp),
                mc.level.getBrightness(net.minecraft.world.level.LightLayer.SKY, lp));
    }

    private static Vec3 computeContactPoint(SubmitContext ctx, Minecraft mc, Vec3 camPos, int sw, int sh, float screenX, float screenY) {
        Matrix4f invVP = new Matrix4f(ctx.projectionMatrix()).mul(ctx.matrixStack().last().pose()).invert();
        Vector3f ray = unprojectDir(invVP, screenX, screenY, sw, sh);
        Vec3 dir = new Vec3(ray.x(), ray.y(), ray.z()); // already unit length (unprojectDir normalizes)
        // intersect the view ray with a sphere around the arm pivot
        Vec3 center = socketValid
                ? vec(pivotFrame.transformPosition(new Vector3f(0f, 0f, 0f)))
                : reaper.position().add(0, 1.4, 0);
        // Ray/sphere intersection with a unit-length direction. With b = oc·dir and c = |oc|² -
        // r², a hit exists when b² - c > 0, and the nearer root is -b - sqrt(disc). On a miss, -b
        // is the point of the ray closest to the centre.
        double r = 0.685;
        Vec3 oc = camPos.subtract(center);
        double b = oc.dot(dir);
        double c = oc.lengthSqr() - r * r;
        double disc = b * b - c;
        // nearest hit, else the point of closest approach; kept 0.5..4 blocks from the camera
        double t = disc > 0 ? -b - Math.sqrt(disc) : -b;
        // The clamp keeps the contact point between 0.5 and 4 blocks along the view ray, even when
        // the sphere is behind the camera or far away.
        t = net.minecraft.util.Mth.clamp(t, 0.5, 4.0);
        return camPos.add(dir.scale(t));
    }

    private static Vec3 vec(Vector3f v) {
        return new Vec3(v.x(), v.y(), v.z());
    }

    /** Orientation with local +Z toward the camera and +Y kept upright — shared by held, flight, and trail ghosts. */
    private static Quaternionf uprightFacingCamera(Vec3 camPos, Vec3 pos) {
        Vector3f toCam = new Vector3f(
                (float) (camPos.x - pos.x), (float) (camPos.y - pos.y), (float) (camPos.z - pos.z)).normalize();
        // right = worldUp × toCam. When the camera is straight above or below, this is near zero,
        // and +X is used instead.
        Vector3f right = new Vector3f(0, 1, 0).cross(toCam);
        if (right.lengthSquared() < 1.0e-6f) {
            right.set(1, 0, 0);
        } else {
            right.normalize();
        }
        Vector3f up = new Vector3f(toCam).cross(right).normalize();
        // The matrix columns are right, up and toCam, so the item's local +Z points at the camera
        // and +Y stays as upright as the view allows.
        return new Quaternionf().setFromNormalized(new Matrix3f(right, up, toCam));
    }

    /** World-space view direction through screen point (sx, sy). */
    private static Vector3f unprojectDir(Matrix4f invVP, float sx, float sy, int sw, int sh) {
        // Screen to NDC: x maps 0..sw to -1..1. Screen y grows downward, so it is flipped: y 0
        // maps to +1.
        float xn = 2f * sx / sw - 1f;
        float yn = 1f - 2f * sy / sh;
        Vector4f near = new Vector4f(xn, yn, -1f, 1f).mul(invVP);
        Vector4f far = new Vector4f(xn, yn, 1f, 1f).mul(invVP);
        // Perspective divide on both points before subtracting. The near and far points come from
        // NDC depth -1 and +1 on the same pixel.
        near.div(near.w());
        far.div(far.w());
        return new Vector3f(far.x() - near.x(), far.y() - near.y(), far.z() - near.z()).normalize();
    }

    private static float ease(float t) {
        return t * t * (3f - 2f * t);
    }

    /** Stable per-seed hash in [0,1). */
    private static float hash(float v) {
        // Fractional part of a scaled sine, giving a value in [0, 1) that depends only on v.
        float h = net.minecraft.util.Mth.sin(v) * 43758.5453f;
        return h - (float) Math.floor(h);
    }

}
