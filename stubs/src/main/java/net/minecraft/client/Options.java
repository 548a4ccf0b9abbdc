// Stand-in for Minecraft's net.minecraft.client.Options: only the setting the mod reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
}
