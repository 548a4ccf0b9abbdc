// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own inventory slots where its screen shows them (no crafting grid).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inventory) {
        // Menu indices start at 0, not at Minecraft's 5.
        for (int i = 0; i < 4; i++) slots.add(new Slot(inventory, 39 - i, 8, 8 + i * 18)); // head to feet
        for (int i = 9; i < 36; i++) slots.add(new Slot(inventory, i, 8 + i % 9 * 18, 84 + (i / 9 - 1) * 18));
        for (int i = 0; i < 9; i++) slots.add(new Slot(inventory, i, 8 + i * 18, 142)); // the hotbar
        slots.add(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }
}
