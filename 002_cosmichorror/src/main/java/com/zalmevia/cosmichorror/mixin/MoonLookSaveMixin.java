package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.events.MoonLook;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A mob the moon look holds is saved with its AI on: a chunk unload or a stop mid-event saves it before it is dropped. */
@Mixin(Mob.class)
public class MoonLookSaveMixin {

    /**
     * This runs at TAIL, so it overrides the NoAI value written earlier in the method. Mobs that
     * MoonLook does not control keep their own value.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void cosmichorror$saveAwake(ValueOutput output, CallbackInfo ci) {
        if (MoonLook.controls((Mob) (Object) this)) output.putBoolean("NoAI", false);
    }
}
