// Stand-in for Minecraft's net.minecraft.core.ClientAsset: a client-side asset (here only textures, by path).
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    record Texture(Identifier texturePath) implements ClientAsset {}
}
