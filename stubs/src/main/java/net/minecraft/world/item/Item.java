// Stand-in for Minecraft's net.minecraft.world.item.Item: an item kind with its id and stack size.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    private final Identifier id;
    private final int maxStackSize;

    public Item(Properties properties) {
        this.id = properties.id.location();
        this.maxStackSize = properties.maxStackSize;
        // Each item registers itself by id on construction; Minecraft items go into the item
        // registry instead.
        Items.register(this);
    }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public String getDescriptionId() { return "item." + id.getNamespace() + "." + id.getPath(); }
    Identifier id() { return id; }
    @Override public String toString() { return id.toString(); }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int max) { this.maxStackSize = max; return this; }
    }
}
