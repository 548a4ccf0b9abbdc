/*
 * Checks that using the awareness orb raises the player's awareness by the configured per-orb
 * amount and empties the hand that held it.
 */
package com.zalmevia.cosmichorror.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevia.cosmichorror.TestHost;
import com.zalmevia.cosmichorror.config.CosmicHorrorConfig;
import com.zalmevia.cosmichorror.util.Awareness;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

class ModItemsTest {
    @Test
    void usingTheAwarenessOrbAddsItsAmountAndSpendsIt() {
        ServerPlayer player = TestHost.join("Orb");
        Awareness.set(player, 10);
        // The orb goes into the main hand first because the emptiness check afterwards reads that
        // slot.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ModItems.AWARENESS_ORB));
        ModItems.AWARENESS_ORB.use(player.level(), player, InteractionHand.MAIN_HAND);
        // The per-orb amount is read from the live config, so the expected total follows it: a
        // value of 5 would expect 15.
        assertEquals(10 + CosmicHorrorConfig.get().awareness.awarenessPerOrb, Awareness.get(player));
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
    }
}
