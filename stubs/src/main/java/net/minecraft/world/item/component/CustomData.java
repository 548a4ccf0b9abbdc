// Stand-in for Minecraft's net.minecraft.world.item.component.CustomData: an item stack's free-form NBT.
package net.minecraft.world.item.component;

import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }
    public CompoundTag copyTag() { CompoundTag copy = new CompoundTag(); tag.keySet().forEach(k -> copy.put(k, tag.get(k))); return copy; }
    /**
     * An empty result stays set here; Minecraft removes the component instead.
     */
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CustomData old = stack.get(type);
        CompoundTag tag = old == null ? new CompoundTag() : old.copyTag();
        updater.accept(tag);
        stack.set(type, new CustomData(tag));
    }
}
