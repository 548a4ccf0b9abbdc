/*
 * Wobbles the camera's field of view in proportion to the reaper corruption level, multiplying the
 * vanilla result by a slowly varying factor.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.TotemReaperClient;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class FovDistortMixin {

    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void cosmichorror$distortFov(float partialTick, CallbackInfoReturnable<Float> cir) {
        float corruption = TotemReaperClient.corruptionLevel();
        if (corruption <= 0.0f) return;

        // Wall-clock seconds, wrapped every 1000 seconds to keep the double precise.
        double t = (System.nanoTime() % 1_000_000_000_000L) / 1.0e9;
        // Two sine waves multiply into an irregular wobble. At corruption 1 the FOV moves at most
        // ±1.5 percent, for example 70 becomes 68.95 to 71.05.
        double warp = 1.0 + corruption * 0.015 * Math.sin(t * 2.3) * Math.sin(t * 0.7);
        cir.setReturnValue((float) (cir.getReturnValue() * warp));
    }
}
