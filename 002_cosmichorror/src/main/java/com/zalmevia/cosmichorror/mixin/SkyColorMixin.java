/*
 * On the client, after a level builds its environment attribute layers, this adds time-based
 * layers for sky colour, cloud colour and, in one dimension, fog colour. The sky and cloud layers
 * call AwarenessClient.skyTint each time they are evaluated, so a changing tint shows up without
 * rebuilding the layers. The fog layer is added only when the level's dimension equals
 * VoidBiomeTeleport.VOID_DIM at build time, and it hands its colour to VoidDimEffects.fogColor.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.AwarenessClient;
import com.zalmevia.cosmichorror.client.VoidDimEffects;
import com.zalmevia.cosmichorror.events.VoidBiomeTeleport;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.ARGB;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.attribute.EnvironmentAttributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tints the sky and clouds toward red as awareness climbs, and swaps the fog color
 * inside the void dimension.
 */
@Mixin(ClientLevel.class)
public abstract class SkyColorMixin {
	// Per-channel offsets added to the sky color at full tint.
	private static final float SKY_RED = 0.155f;
	private static final float SKY_GREEN = 0.010f;
	private static final float SKY_BLUE = 0.016f;
	/**
	 * CLOUD_RED is added like the sky offsets, while the two keep values are the share of the base
	 * green and blue left at full tint. For example, green 200 at tint 1 becomes round(200 * 0.34)
	 * = 68.
	 */
	private static final float CLOUD_RED = 0.200f;
	private static final float CLOUD_GREEN_KEEP = 0.34f;
	private static final float CLOUD_BLUE_KEEP = 0.30f;

	/**
	 * Injecting at RETURN means the layers are added to the builder the method is about to return.
	 */
	@Inject(
			method = "addEnvironmentAttributeLayers",
			at = @At("RETURN")
	)
	private void cosmichorror$redSky(final EnvironmentAttributeSystem.Builder builder, final CallbackInfoReturnable<EnvironmentAttributeSystem.Builder> returnValue) {
		// The double cast is needed because the mixin class is not typed as ClientLevel at compile
		// time. The lambdas below capture this level.
		final ClientLevel level = (ClientLevel) (Object) this;
		final var system = returnValue.getReturnValue();

		system.addTimeBasedLayer(
				EnvironmentAttributes.SKY_COLOR,
				(base, cacheTickId) -> {
					final float tint = AwarenessClient.skyTint(level, 1f);
					// A tint of zero or below returns the base colour untouched.
					if (tint <= 0f) return base;
					// At tint 0.5 the red offset is 0.0775, and round(0.0775 * 255) = 20, so a
					// base red of 100 becomes 120.
					return add(base, SKY_RED * tint, SKY_GREEN * tint, SKY_BLUE * tint);
				}
		);

		// Clouds get a red lift while green and blue fade toward the keep fractions.
		system.addTimeBasedLayer(
				EnvironmentAttributes.CLOUD_COLOR,
				(base, cacheTickId) -> {
					final float tint = AwarenessClient.skyTint(level, 1f);
					if (tint <= 0f) return base;
					final int a = ARGB.alpha(base);
					// Only red is clamped, because for a tint between 0 and 1 the green and blue
					// factors stay between the keep fraction and 1.
					int r = clamp(ARGB.red(base) + Math.round(CLOUD_RED * tint * 255f));
					int g = Math.round(ARGB.green(base) * (1f - tint * (1f - CLOUD_GREEN_KEEP)));
					int b = Math.round(ARGB.blue(base) * (1f - tint * (1f - CLOUD_BLUE_KEEP)));
					return ARGB.color(a, r, g, b);
				}
		);

		// Fog override only applies inside the void dimension.
		if (level.dimension().equals(VoidBiomeTeleport.VOID_DIM)) {
			system.addTimeBasedLayer(
					EnvironmentAttributes.FOG_COLOR,
					(base, cacheTickId) -> VoidDimEffects.fogColor(base)
			);
		}
	}

	/**
	 * Keeps alpha and adds each offset, given as a fraction of 255, to its channel. Each result is
	 * rounded and then clamped to 0–255.
	 */
	private static int add(final int base, final float dr, final float dg, final float db) {
		final int a = ARGB.alpha(base);
		final int r = clamp(ARGB.red(base) + Math.round(dr * 255f));
		final int g = clamp(ARGB.green(base) + Math.round(dg * 255f));
		final int b = clamp(ARGB.blue(base) + Math.round(db * 255f));
		return ARGB.color(a, r, g, b);
	}

	private static int clamp(final int c) {
		return Math.max(0, Math.min(255, c));
	}
}
