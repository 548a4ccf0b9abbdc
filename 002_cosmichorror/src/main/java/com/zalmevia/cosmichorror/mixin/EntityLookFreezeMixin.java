/*
 * Cancels mouse-driven turning for the local player while a totem heist freeze or a reaper control
 * lock is in effect.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.TotemHeistClient;
import com.zalmevia.cosmichorror.client.TotemReaperClient;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public class EntityLookFreezeMixin {

    @Inject(method = "turn", at = @At("HEAD"), cancellable = true)
    private void cosmichorror$freezeLook(double cursorDeltaX, double cursorDeltaY, CallbackInfo ci) {
        // The identity check limits the freeze to the client's own player; turn calls on other
        // entities still pass.
        if ((TotemHeistClient.isFrozen() || TotemReaperClient.isControlLocked())
                && ((Object) this) == Minecraft.getInstance().player) {
            ci.cancel();
        }
    }
}
