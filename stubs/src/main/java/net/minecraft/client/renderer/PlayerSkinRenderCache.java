// Stand-in for Minecraft's net.minecraft.client.renderer.PlayerSkinRenderCache: a type only.
package net.minecraft.client.renderer;

public class PlayerSkinRenderCache {
}
