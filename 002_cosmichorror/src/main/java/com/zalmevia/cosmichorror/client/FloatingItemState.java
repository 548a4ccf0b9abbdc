package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.mixin.GameRendererAccessor;
import com.zalmevia.cosmichorror.mixin.ScreenEffectRendererAccessor;

import net.minecraft.client.Minecraft;

/**
 * Resolves the {@link GameRendererAccessor floating item stack} accessor
 * through the GameRenderer's ScreenEffectRenderer child.
 */
public final class FloatingItemState {

    private FloatingItemState() {}

    public static GameRendererAccessor of(Minecraft mc) {
        // The accessor interface is only present on the class at runtime, so the value is cast via
        // Object; without the mixin this throws ClassCastException.
        return (GameRendererAccessor) (Object)
                ((ScreenEffectRendererAccessor) mc.gameRenderer).cosmichorror$getScreenEffectRenderer();
    }
}
