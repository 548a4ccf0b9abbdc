package com.zalmevia.cosmichorror.client;

import net.minecraft.client.renderer.entity.state.WolfRenderState;

/**
 * The wolf mimic's pose blend on the wolf's render state: {@code WolfRenderStateMixin} adds the
 * {@link Holder}, {@code WolfRendererMixin} fills it from {@link WolfMimicClient#poseBlend} and
 * {@code WolfMimicPoseMixin} reads it here.
 */
public final class WolfMimicRenderState {

    private WolfMimicRenderState() {}

    /** 0 = the vanilla pose, 1 = fully upright. */
    public static float blend(WolfRenderState state) {
        // The cast holds only because the mixin adds Holder to WolfRenderState; any state without
        // it throws ClassCastException.
        return ((Holder) state).cosmichorror$poseBlend();
    }

    public interface Holder {
        float cosmichorror$poseBlend();

        void cosmichorror$setPoseBlend(float poseBlend);
    }
}
