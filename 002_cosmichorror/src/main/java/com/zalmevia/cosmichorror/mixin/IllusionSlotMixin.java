/*
 * Changes what a container screen draws in a slot without touching the slot's contents.
 * renderSlot's call to Slot.getItem is redirected through IllusionManager.getDisplayStack.
 */
package com.zalmevia.cosmichorror.mixin;

import com.zalmevia.cosmichorror.client.paranoia.IllusionManager;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Inventory slots are drawn with the paranoia illusion's stack, if one is up for the slot. */
@Mixin(AbstractContainerScreen.class)
public abstract class IllusionSlotMixin {
    /**
     * The redirect covers only this draw path. The menu and the inventory still hold the stack
     * that slot.getItem returns, so clicks and saves act on the real item.
     */
    @Redirect(method = "renderSlot", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/inventory/Slot;getItem()Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack cosmichorror$illusion(Slot slot) {
        return IllusionManager.getDisplayStack(slot, slot.getItem());
    }
}
