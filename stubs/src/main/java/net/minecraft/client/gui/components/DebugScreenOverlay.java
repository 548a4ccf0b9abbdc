// Stand-in for Minecraft's net.minecraft.client.gui.components.DebugScreenOverlay: never shown.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean showDebugScreen() { return false; }
}
