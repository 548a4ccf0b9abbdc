// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture: the packed "no overlay" coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int NO_OVERLAY = 655360;
}
