/*
 * Holds one full-screen texture with an expiry time in wall-clock milliseconds and draws it over
 * the GUI until then. A new showOverlay call replaces whatever is showing, so it can cut an
 * earlier overlay short or lengthen it; render draws nothing before the first call.
 */
package com.zalmevia.cosmichorror.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * A texture drawn over the whole screen (jumpscares, static) until its time is up.
 */
public final class FullScreenOverlay {
    private static Identifier texture;
    private static long endMs;

    private FullScreenOverlay() {
    }

    public static void showOverlay(Identifier overlay, long durationMs) {
        texture = overlay;
        // Wall-clock time keeps running while the game is paused, so the overlay can expire during
        // a pause.
        endMs = System.currentTimeMillis() + durationMs;
    }

    public static boolean isOverlayActive() {
        return texture != null && System.currentTimeMillis() < endMs;
    }

    public static void render(GuiGraphicsExtractor context) {
        if (!isOverlayActive()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();
        // Target size, region size and texture size are all the scaled screen size, so the whole
        // image is stretched once over the screen with an opaque white tint.
        context.blit(RenderPipelines.GUI_TEXTURED, texture, 0, 0, 0f, 0f, width, height, width, height, width, height, 0xFFFFFFFF);
    }
}
