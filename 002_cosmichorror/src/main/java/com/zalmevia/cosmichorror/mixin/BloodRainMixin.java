/*
 * Recolours the rain drawn by the weather renderer: each colour that a rain instance passes to the
 * vertex consumer goes through BloodRain.tint first.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.BloodRain;

import net.minecraft.client.renderer.WeatherEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Tints the rain toward blood red as awareness climbs ({@link BloodRain#tint}). */
@Mixin(WeatherEffectRenderer.class)
public abstract class BloodRainMixin {
    /**
     * Only the int argument of the setColor calls made inside renderInstances is replaced.
     * Vertices, texture and alpha blending go through vanilla code as before.
     */
    @ModifyArg(method = "renderInstances", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;setColor(I)Lcom/mojang/blaze3d/vertex/VertexConsumer;"))
    private int cosmichorror$bloodRain(int white) {
        return BloodRain.tint(white);
    }
}
