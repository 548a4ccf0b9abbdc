// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterGuiLayersEvent: mod-bus event adding HUD layers.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event {
    private final List<GuiLayer> layers;

    public RegisterGuiLayersEvent(List<GuiLayer> layers) { this.layers = layers; }

    /**
     * The id is dropped here, while NeoForge keys each layer by it.
     */
    public void registerAboveAll(Identifier id, GuiLayer layer) { layers.add(layer); }
}
