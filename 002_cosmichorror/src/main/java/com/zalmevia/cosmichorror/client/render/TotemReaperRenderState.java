package com.zalmevia.cosmichorror.client.render;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/**
 * Extracted per-frame data for the Totem Reaper. {@link #modelHidden} is set during extraction
 * ({@code extractRenderState}), so {@code submit} does not consult the client tracker.
 */
public class TotemReaperRenderState extends HumanoidRenderState {
    /** The model is withheld, along with its glow layer. */
    public boolean modelHidden;
    /** This reaper is tracked by the client, for hand-socket capture. */
    public boolean tracked;
}
