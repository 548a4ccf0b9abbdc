// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen: a title, its size, its buttons; drawing is recorded.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected Font font;
    public int width;
    public int height;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public List<Button> children() { return buttons; }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        this.font = Minecraft.getInstance().font;
        buttons.clear();
        init();
    }

    protected void init() {}

    protected Button addRenderableWidget(Button button) {
        buttons.add(button);
        return button;
    }

    /**
     * Only the buttons are drawn, with no background.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : buttons) button.extractRenderState(graphics, font);
    }

    public boolean shouldCloseOnEsc() { return true; }
}
