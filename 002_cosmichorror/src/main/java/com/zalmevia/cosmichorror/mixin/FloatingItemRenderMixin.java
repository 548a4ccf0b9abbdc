/*
 * Suppresses the item-activation overlay animation, the floating item shown when a totem is used,
 * while TotemReaperClient reports the overlay as hijacked.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.TotemReaperClient;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ScreenEffectRenderer.class)
public abstract class FloatingItemRenderMixin {

    @Inject(method = "renderItemActivationAnimation", at = @At("HEAD"), cancellable = true)
    private void cosmichorror$hijackFloatingItem(PoseStack poseStack, float tickDelta,
                                                 SubmitNodeCollector collector, CallbackInfo ci) {
        // Cancelling at HEAD skips the vanilla drawing for that frame entirely.
        if (TotemReaperClient.isOverlayHijacked()) ci.cancel();
    }
}
