package com.zalmevia.cosmichorror.client;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

/**
 * Bridge to client-side effects so {@code common} code never references {@code client} classes
 * directly. {@link CosmicHorrorClient} wires the real implementations into these fields when the
 * client initializes.
 */
public final class ClientEffects {
    private static ShakeFn shakeFn;
    private static OverlayFn overlayFn;
    /**
     * Starts as a non-null default so isOverlayActive() works before init. The other hooks stay
     * null until then, which makes their calls no-ops.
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
     * Several parameters are Runnable. Passing them in the wrong order still compiles but wires
     * the wrong effect.
     */
    public static void init(ShakeFn shake, OverlayFn overlay,
                            java.util.function.BooleanSupplier overlayIsActive,
                            Runnable warningOpener, Runnable versionCorruptionTrigger,
                            Runnable musicStop, Runnable secondMoon, Runnable totemHeist,
                            java.util.function.Consumer<Boolean> moonLook) {
        shakeFn = shake;
        overlayFn = overlay;
        overlayActive = overlayIsActive;
        ClientEffects.warningOpener = warningOpener;
        ClientEffects.versionCorrupter = versionCorruptionTrigger;
        musicStopper = musicStop;
        secondMoonForcer = secondMoon;
        totemHeistStarter = totemHeist;
        moonLookSetter = moonLook;
    }

    /** Briefly shake the Minecraft window. No-op on a dedicated server or before init. */
    public static void shake(int strength, int durationMs) {
        if (shakeFn != null) shakeFn.shake(strength, durationMs);
    }

    /** Show a full-screen transparent overlay image. No-op on a dedicated server or before init. */
    public static void showOverlay(Identifier texture, long durationMs) {
        if (overlayFn != null) overlayFn.show(texture, durationMs);
    }

    /** Whether a full-screen overlay is currently up. */
    public static boolean isOverlayActive() {
        // Unlike the other calls there is no null check; this relies on the default, or on init
        // being given a non-null supplier.
        return overlayActive.getAsBoolean();
    }

    /** Open the warning screen. */
    public static void openWarning() {
        if (warningOpener != null) warningOpener.run();
    }

    /** Corrupt the title-screen version string. */
    public static void corruptVersion() {
        if (versionCorrupter != null) versionCorrupter.run();
    }

    /** Silence background music. */
    public static void stopMusic() {
        if (musicStopper != null) musicStopper.run();
    }

    /** Force a second moon for tonight. */
    public static void forceSecondMoon() {
        if (secondMoonForcer != null) secondMoonForcer.run();
    }

    /** Start the Totem Heist on the client. */
    public static void startTotemHeist() {
        if (totemHeistStarter != null) totemHeistStarter.run();
    }

    /** Locally toggle the moon-look sky effect. */
    public static void setMoonLook(boolean active) {
        if (moonLookSetter != null) moonLookSetter.accept(active);
    }

    public interface ShakeFn {
        void shake(int strength, int durationMs);
    }

    public interface OverlayFn {
        void show(Identifier texture, long durationMs);
    }
}
