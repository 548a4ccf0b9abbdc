package com.zalmevia.cosmichorror.client.render;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/**
 * alpha starts at 1, so a state whose alpha is never set draws opaque.
 */
public class WatcherRenderState extends HumanoidRenderState {
    /** 0 = fully invisible, 1 = fully visible. */
    public float alpha = 1F;
    /** Warden raised-arm hold, 0..1; always 0 for the disguise. */
    public float armRaise;
    /** The final form: opaque, scaled up, arm raised. */
    public boolean warden;
    /** The entity is charging; the warden trembles. */
    public boolean charging;
    /** Warden growth, added to its scale factor. */
    public float growth;
    /** Entity tick + partial tick — drives the body tremor. */
    public float age;
}
