// Stand-in for Minecraft's net.minecraft.client.renderer.rendertype.RenderType: a render type, by its name and texture.
package net.minecraft.client.renderer.rendertype;

public class RenderType {
    private final String name;

    RenderType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
