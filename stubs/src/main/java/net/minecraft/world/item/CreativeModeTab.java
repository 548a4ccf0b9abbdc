// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTab: a creative inventory tab (the stand-in has no creative screen, so nothing is kept).
package net.minecraft.world.item;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private CreativeModeTab() {}

    public static Builder builder() { return new Builder(); }

    public interface Output {
        void accept(Item item);
    }

    public record ItemDisplayParameters() {}

    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        public Builder title(Component title) { return this; }
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        /**
         * The generator is dropped and never called, unlike Minecraft.
         */
        public Builder displayItems(DisplayItemsGenerator generator) { return this; }
        public CreativeModeTab build() { return new CreativeModeTab(); }
    }
}
