/*
 * Exposes one HUD overlay, registered above all other GUI layers under the id cosmichorror:hud,
 * that on each draw calls every EVENT listener with the graphics object and the game-time partial
 * tick.
 */
package com.zalmevia.cosmichorror.compat.client;

import com.zalmevia.cosmichorror.compat.EventRegistry;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * HUD render callback. Registers a single overlay layer that forwards to
 * every listener of {@link #EVENT}.
 */
public final class HudRenderCallback {
    public static final EventRegistry<Callback> EVENT = new EventRegistry<>();

    private HudRenderCallback() {}

    /**
     * Must be invoked with the layer-registration event, otherwise nothing on EVENT is ever drawn.
     */
    public static void register(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                Identifier.fromNamespaceAndPath("cosmichorror", "hud"),
                (graphics, deltaTracker) -> EVENT.forEach(cb -> cb.onHudRender(graphics, deltaTracker.getGameTimeDeltaPartialTick(false))));
    }

    @FunctionalInterface
    public interface Callback {
        void onHudRender(GuiGraphicsExtractor graphics, float tickDelta);
    }
}
