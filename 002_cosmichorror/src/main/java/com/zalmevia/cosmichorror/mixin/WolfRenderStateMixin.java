package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.WolfMimicRenderState;

import net.minecraft.client.renderer.entity.state.WolfRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds the {@link WolfMimicRenderState.Holder} interface to {@link WolfRenderState}, storing the
 * pose blend as a single float on the render state.
 */
@Mixin(WolfRenderState.class)
public abstract class WolfRenderStateMixin implements WolfMimicRenderState.Holder {

    /**
     * Defaults to 0f until the setter runs, so a wolf state never given a blend reads as zero. The
     * value is stored exactly as passed, without clamping.
     */
    @Unique
    private float cosmichorror$poseBlend;

    @Override
    public float cosmichorror$poseBlend() {
        return cosmichorror$poseBlend;
    }

    @Override
    public void cosmichorror$setPoseBlend(float poseBlend) {
        this.cosmichorror$poseBlend = poseBlend;
    }
}
