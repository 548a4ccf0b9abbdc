/*
 * Registers one creative tab under korkumodu:cosmichorror. Its title comes from a lang key, its
 * icon is an awareness orb stack, and its only content is the awareness orb.
 */
package com.zalmevia.cosmichorror.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.RegisterEvent;

/** The mod's creative tab, listing its items. */
public final class ModItemGroups {

    private ModItemGroups() {
    }

    public static void register(RegisterEvent event) {
        // The icon supplier and the displayItems lambda run when the tab is shown or filled.
        // ModItems.AWARENESS_ORB is therefore read then, not while the builder runs.
        event.register(Registries.CREATIVE_MODE_TAB, helper -> helper.register(
                Identifier.fromNamespaceAndPath("korkumodu", "cosmichorror"),
                CreativeModeTab.builder()
                        .title(Component.translatable("itemGroup.korkumodu.cosmichorror"))
                        .icon(() -> new ItemStack(ModItems.AWARENESS_ORB))
                        .displayItems((parameters, output) -> output.accept(ModItems.AWARENESS_ORB))
                        .build()));
    }
}
