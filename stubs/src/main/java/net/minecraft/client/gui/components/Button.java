// Stand-in for Minecraft's net.minecraft.client.gui.components.Button: a labelled box that can be pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class Button {
    private final Component message;
    private final OnPress onPress;
    private final int x, y, width, height;

    private Button(Builder b) { message = b.message; onPress = b.onPress; x = b.x; y = b.y; width = b.width; height = b.height; }

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public Component getMessage() { return message; }

    public void onPress() { onPress.onPress(this); }

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
        // Drawn as a flat grey box with centred white text instead of the game's button sprites,
        // so no hover or inactive state shows.
        graphics.fill(x, y, x + width, y + height, 0xFF555555);
        graphics.centeredText(font, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }

        public Builder bounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }

        public Button build() { return new Button(this); }
    }
}
