package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.DoppelgangerPose;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds the {@link DoppelgangerPose.Holder} interface to {@link EntityRenderState}, storing the
 * doppelganger pose directly on the render state.
 */
@Mixin(EntityRenderState.class)
public abstract class EntityRenderStatePoseMixin implements DoppelgangerPose.Holder {

    @Unique
    private DoppelgangerPose cosmichorror$doppelgangerPose;

    @Override
    public DoppelgangerPose cosmichorror$doppelgangerPose() {
        return cosmichorror$doppelgangerPose;
    }

    @Override
    public void cosmichorror$setDoppelgangerPose(DoppelgangerPose pose) {
        this.cosmichorror$doppelgangerPose = pose;
    }
}
