package com.zalmevia.cosmichorror;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.lwjgl.glfw.GLFW;

public final class Utils {

    /** The window's resting place, read when the first of overlapping shakes starts; the shakes running (client thread). */
    private static final int[] restX = new int[1];
    private static final int[] restY = new int[1];
    private static int shakes;

    private Utils() {
    }

    /** Plays the korkumodu sound of that name (registered in registry/ModSounds) at the player. */
    public static void playSound(ServerPlayer player, String soundName) {
        SoundEvent sound = SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("korkumodu", soundName));
        player.level().playSound(null, player.blockPosition(), sound, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /**
     * Client only: moves the game window about its place by up to {@code strength} pixels for
     * {@code durationMs} milliseconds (as {@link com.zalmevia.cosmichorror.client.ClientEffects#shake}), timed on its own thread,
     * each move on the client's thread (GLFW moves windows from the main thread only), then puts it back
     * once the last of overlapping shakes ends.
     * A handle of 0 is no window: nothing moves.
     */
    public static void shakeWindow(long window, int strength, int durationMs) {
        if (window == 0L) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        // Only the first of overlapping shakes reads the resting place; a later one would read a
        // position already moved by the shake in progress. Each start here is matched by the
        // decrement at the end.
        if (shakes++ == 0) {
            GLFW.glfwGetWindowPos(window, restX, restY); // the packet handler runs on the client's thread
        }
        Thread shaker = new Thread(() -> {
            Random random = new Random();
            long end = System.currentTimeMillis() + durationMs;
            try {
                while (System.currentTimeMillis() < end) {
                    // strength must not be negative, as nextInt needs a positive bound. Offsets
                    // span -strength..strength: strength 3 gives nextInt(7) - 3, so -3 to 3, and
                    // strength 0 never moves.
                    int dx = random.nextInt(2 * strength + 1) - strength;
                    int dy = random.nextInt(2 * strength + 1) - strength;
                    client.execute(() -> GLFW.glfwSetWindowPos(window, restX[0] + dx, restY[0] + dy));
                    // About one move per frame at 60 fps.
                    Thread.sleep(16);
                }
            } catch (InterruptedException ignored) {
            }
            // Runs even after an interrupt, so the count always falls; it is queued after every
            // move, so the reset lands last.
            client.execute(() -> {
                if (--shakes == 0) {
                    GLFW.glfwSetWindowPos(window, restX[0], restY[0]);
                }
            });
        }, "cosmichorror-window-shake");
        // Daemon, so a running shake never keeps the JVM alive at exit.
        shaker.setDaemon(true);
        shaker.start();
    }
}
