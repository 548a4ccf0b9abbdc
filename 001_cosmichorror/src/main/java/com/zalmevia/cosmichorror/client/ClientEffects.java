package com.zalmevia.cosmichorror.client;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.class_2960;

/**
 * Bridge from common code to the client-side effects.
 *
 * The client entrypoint installs implementations here, and common code invokes the
 * small set of entry points below. With no implementation installed every call is a no-op.
 */
public final class ClientEffects {

    /** Shake the client window with the given strength and duration. */
    public interface ShakeFn { void shake(int strength, int duration); }

    /** Show a full-screen overlay for the given duration in milliseconds. */
    public interface OverlayFn { void show(class_2960 texture, long durationMs); }

    /**
     * Each hook stays null until init runs. The wrappers below check for null, so common code can
     * call them on a dedicated server, where no client entrypoint runs.
     */
    private static ShakeFn shakeFn;
    private static OverlayFn overlayFn;
    /**
     * This defaults to a function returning false rather than null, so isOverlayActive works
     * before init.
     */
    private static java.util.function.BooleanSupplier overlayActive = () -> false;
    private static Runnable warningOpener;
    private static Runnable versionCorrupter;
    private static Runnable musicStopper;
    private static Runnable secondMoonForcer;
    private static Runnable totemHeistStarter;
    private static java.util.function.Consumer<Boolean> moonLookSetter;

    private ClientEffects() {
    }

    /**
     * A null Runnable, function or consumer disables only that effect. active is the exception: it
     * must not be null, because isOverlayActive calls it without a check.
     */
    public static void init(ShakeFn shake, OverlayFn overlay, java.util.function.BooleanSupplier active,
                            Runnable warning, Runnable corrupt, Runnable stopMusic, Runnable forceSecondMoon,
                            Runnable totemHeist, java.util.function.Consumer<Boolean> moonLook) {
        shakeFn = shake;
        overlayFn = overlay;
        overlayActive = active;
        warningOpener = warning;
        versionCorrupter = corrupt;
        musicStopper = stopMusic;
        secondMoonForcer = forceSecondMoon;
        totemHeistStarter = totemHeist;
        moonLookSetter = moonLook;
    }

    public static void shake(int strength, int duration) {
        if (shakeFn != null) shakeFn.shake(strength, duration);
    }

    public static void showOverlay(class_2960 texture, long durationMs) {
        if (overlayFn != null) overlayFn.show(texture, durationMs);
    }

    /** True while a full-screen overlay is currently on screen. */
    public static boolean isOverlayActive() {
        // If init was given a null active supplier, this call throws.
        return overlayActive.getAsBoolean();
    }

    public static void openWarning() {
        if (warningOpener != null) warningOpener.run();
    }

    public static void corruptVersion() {
        if (versionCorrupter != null) versionCorrupter.run();
    }

    public static void stopMusic() {
        if (musicStopper != null) musicStopper.run();
    }

    public static void forceSecondMoon() {
        if (secondMoonForcer != null) secondMoonForcer.run();
    }

    public static void startTotemHeist() {
        if (totemHeistStarter != null) totemHeistStarter.run();
    }

    public static void setMoonLook(boolean on) {
        if (moonLookSetter != null) moonLookSetter.accept(on);
    }
}
