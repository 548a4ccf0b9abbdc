/*
 * Draws a fixed version-style label in the top-left corner of the HUD and, for a short random
 * window after each trigger, shows it in Minecraft's scrambled-character style instead. trigger
 * only records the window's start and end in wall-clock milliseconds, and render, hooked into the
 * HUD through register, checks the current time against them on every frame.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;

import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class VersionCorruption {
    private static final String TEXT = "Minecraft Unknown Dev Build";
    private static final Random RANDOM = new Random();
    /**
     * Both bounds start at zero, so before any trigger the window is empty and the label draws
     * plainly.
     */
    private static volatile long startTime = 0;
    private static volatile long endTime = 0;

    private VersionCorruption() {}

    public static void trigger() {
        long now = System.currentTimeMillis();
        // nextInt(301) is exclusive of 301; a delay of 120 and a duration of 700 give a window
        // from now+120 to now+820.
        long delay = RANDOM.nextInt(301);        // 0 to 300ms
        long duration = 500 + RANDOM.nextInt(501); // 500 to 1000ms

        startTime = now + delay;
        endTime = startTime + duration;
    }

    public static void register() {
        com.zalmevia.cosmichorror.compat.client.HudRenderCallback.EVENT.register(
                (context, tickDelta) -> render(context));
    }

    private static void render(GuiGraphicsExtractor context) {
        if (!CosmicHorrorConfig.get().versionCorruption.enabled) return;

        Minecraft mc = Minecraft.getInstance();
        // The label is hidden with no player, with the GUI hidden, or while the debug screen is
        // shown.
        if (mc.player == null || mc.options.hideGui || mc.getDebugOverlay().showDebugScreen()) return;

        long now = System.currentTimeMillis();
        // The window is half-open: the scrambled style ends exactly at endTime.
        boolean corrupting = now >= startTime && now < endTime;

        Component text;
        if (corrupting) {
            text = Component.literal(TEXT).withStyle(ChatFormatting.OBFUSCATED);
        } else {
            text = Component.literal(TEXT);
        }

        context.text(mc.font, text, 2, 2, 0xFFFFFFFF);
    }
}
