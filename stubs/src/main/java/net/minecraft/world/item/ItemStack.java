// Stand-in for Minecraft's net.minecraft.world.item.ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    public static final Codec<ItemStack> CODEC = new Codec<>() {};
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();
    /**
     * Enchantments are kept apart from components here; Minecraft stores them as a data component.
     */
    private final Map<Holder<Enchantment>, Integer> enchantments = new HashMap<>();

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    /**
     * An empty stack gives null here, where Minecraft gives air.
     */
    public Item getItem() { return isEmpty() ? null : item; }
    public boolean is(Item other) { return !isEmpty() && item == other; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int n) { count -= n; }
    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        copy.enchantments.putAll(enchantments);
        return copy;
    }
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    public boolean isComponentsPatchEmpty() { return components.isEmpty() && enchantments.isEmpty(); }
    public void enchant(Holder<Enchantment> enchantment, int level) { enchantments.put(enchantment, level); }
    public Component getHoverName() { Component name = get(DataComponents.CUSTOM_NAME); return name != null ? name : Component.translatable(item.getDescriptionId()); }
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return isEmpty() ? InteractionResult.PASS : item.use(level, player, hand); }
    @Override public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
