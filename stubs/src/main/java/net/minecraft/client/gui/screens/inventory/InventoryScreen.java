// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.InventoryScreen: the player's inventory (the E key).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        // A fresh menu is built instead of the player's own inventoryMenu.
        super(new InventoryMenu(player.getInventory()), Component.translatable("container.crafting"));
    }
}
