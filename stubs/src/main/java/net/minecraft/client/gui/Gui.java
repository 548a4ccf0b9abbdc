// Stand-in for Minecraft's net.minecraft.client.gui.Gui: the HUD, drawing its registered layers in order, and the chat.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.ChatComponent;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class Gui {
    public final List<GuiLayer> layers = new ArrayList<>();
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() { return chat; }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (GuiLayer layer : layers) layer.render(graphics, deltaTracker);
    }
}
