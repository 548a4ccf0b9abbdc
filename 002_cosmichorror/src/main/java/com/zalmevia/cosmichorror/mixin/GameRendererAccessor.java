/*
 * Mixin accessor on ScreenEffectRenderer that reads and writes the item-activation animation
 * state. It reads the displayed item, its remaining ticks and screen offsets, and can replace the
 * item and the tick count.
 */
package com.zalmevia.cosmichorror.mixin;

import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ScreenEffectRenderer.class)
public interface GameRendererAccessor {
    @Accessor("itemActivationItem")
    ItemStack cosmichorror$getFloatingItem();

    @Accessor("itemActivationTicks")
    int cosmichorror$getFloatingItemTimeLeft();

    @Mutable
    @Accessor("itemActivationTicks")
    void cosmichorror$setFloatingItemTimeLeft(int value);

    @Mutable
    @Accessor("itemActivationItem")
    void cosmichorror$setFloatingItem(ItemStack value);

    @Accessor("itemActivationOffX")
    float cosmichorror$getFloatingItemOffsetX();

    @Accessor("itemActivationOffY")
    float cosmichorror$getFloatingItemOffsetY();
}
