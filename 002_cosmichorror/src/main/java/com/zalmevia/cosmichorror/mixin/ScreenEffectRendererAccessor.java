/*
 * Mixin accessor that exposes GameRenderer's screenEffectRenderer instance to other code.
 */
package com.zalmevia.cosmichorror.mixin;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ScreenEffectRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GameRenderer.class)
public interface ScreenEffectRendererAccessor {
    @Accessor("screenEffectRenderer")
    ScreenEffectRenderer cosmichorror$getScreenEffectRenderer();
}
