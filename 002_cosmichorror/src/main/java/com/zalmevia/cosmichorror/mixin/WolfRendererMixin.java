/*
 * Adds the mimic pose blend to each wolf's render state. After vanilla extraction fills the
 * WolfRenderState, the value that WolfMimicClient.poseBlend computes for this wolf and partial
 * tick is stored on it.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.WolfMimicClient;
import com.zalmevia.cosmichorror.client.WolfMimicRenderState;

import net.minecraft.client.renderer.entity.WolfRenderer;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.world.entity.animal.wolf.Wolf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Copies the wolf's mimic pose blend from {@link WolfMimicClient} into its render state. */
@Mixin(WolfRenderer.class)
public class WolfRendererMixin {

    /**
     * TAIL runs after the vanilla fields are set. The cast needs the state object to implement
     * WolfMimicRenderState.Holder; otherwise it throws ClassCastException.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/animal/wolf/Wolf;Lnet/minecraft/client/renderer/entity/state/WolfRenderState;F)V", at = @At("TAIL"))
    private void cosmichorror$poseBlend(Wolf wolf, WolfRenderState state, float partialTick, CallbackInfo ci) {
        ((WolfMimicRenderState.Holder) state).cosmichorror$setPoseBlend(WolfMimicClient.poseBlend(wolf, partialTick));
    }
}
