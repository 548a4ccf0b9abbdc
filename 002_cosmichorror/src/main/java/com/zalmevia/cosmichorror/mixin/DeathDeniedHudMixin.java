/*
 * While DeathDenied is active, the in-game HUD is replaced: DeathDenied draws with the frame's
 * partial tick, and then the vanilla HUD method is cancelled.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.DeathDenied;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Gui.class)
public class DeathDeniedHudMixin {
    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void cosmichorror$denyDeathScreen(GuiGraphicsExtractor context, DeltaTracker tickCounter, CallbackInfo ci) {
        if (!DeathDenied.active()) return;
        DeathDenied.render(context, tickCounter.getGameTimeDeltaPartialTick(false));
        // Cancelling at HEAD skips the rest of the vanilla HUD extraction for this frame.
        ci.cancel();
    }
}
