// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main slots (0-8 the hotbar), then feet, legs, chest, head, offhand.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int SLOT_OFFHAND = 40;
    private final ItemStack[] items = new ItemStack[41];

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public List<ItemStack> getNonEquipmentItems() { return Arrays.asList(items).subList(0, 36); }
    /** The stand-in's players keep the first hotbar slot selected. */
    public int getSelectedSlot() { return 0; }

    /** Into the first empty main slot; false when there is none. */
    public boolean add(ItemStack stack) {
        // Unlike Minecraft, this never tops up a matching partial stack before using an empty
        // slot.
        for (int i = 0; i < 36; i++) if (items[i].isEmpty()) { items[i] = stack; return true; }
        return false;
    }
}
