/*
 * After LivingEntity.checkTotemDeathProtection returns, this calls TotemReaper.onRealTotemPop, but
 * only when the method returned true and the entity is a ServerPlayer.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.events.TotemReaper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class TotemUseMixin {

	@Inject(method = "checkTotemDeathProtection", at = @At("RETURN"))
	private void cosmichorror$onTotemUsed(final DamageSource damageSource, final CallbackInfoReturnable<Boolean> cir) {
		// getReturnValueZ reads the primitive boolean result, and false means no totem protection
		// took effect.
		if (!cir.getReturnValueZ()) return;
		if (!((Object) this instanceof ServerPlayer player)) return;
		TotemReaper.onRealTotemPop(player);
	}
}
