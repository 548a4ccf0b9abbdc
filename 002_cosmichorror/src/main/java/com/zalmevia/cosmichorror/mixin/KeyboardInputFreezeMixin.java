/*
 * Clears the keyboard movement input for the current tick during a totem heist freeze, a reaper
 * control lock or the death-denied screen.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.DeathDenied;
import com.zalmevia.cosmichorror.client.TotemHeistClient;
import com.zalmevia.cosmichorror.client.TotemReaperClient;

import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardInput.class)
public class KeyboardInputFreezeMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void cosmichorror$freezeMovement(CallbackInfo ci) {
        // Runs at the end of tick, after vanilla has read the keys, so replacing the result with
        // Input.EMPTY drops movement, jump and sneak for that tick.
        if (TotemHeistClient.isFrozen() || TotemReaperClient.isControlLocked() || DeathDenied.active()) {
            ((ClientInput) (Object) this).keyPresses = Input.EMPTY;
        }
    }
}
