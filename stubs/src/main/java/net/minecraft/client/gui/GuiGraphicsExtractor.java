// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphicsExtractor: every draw is recorded as a text line.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.StandInLog;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /**
     * The pose is kept but never applied to recorded coordinates, so translations and scales do
     * not show in the log.
     */
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        StandInLog.record("draw fill " + x0 + "," + y0 + " " + x1 + "," + y1 + " #" + Integer.toHexString(color));
    }

    public void text(Font font, Component text, int x, int y, int color) { text(font, text.getString(), x, y, color, true); }

    /**
     * The shadow flag is ignored.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        StandInLog.record("draw text \"" + text + "\" " + x + "," + y + " #" + Integer.toHexString(color));
    }

    public void centeredText(Font font, String text, int x, int y, int color) { text(font, text, x - font.width(text) / 2, y, color, true); }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) StandInLog.record("draw item " + stack + " " + x + "," + y);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        StandInLog.record("draw blit " + texture + " " + x + "," + y + " " + width + "x" + height + " #" + Integer.toHexString(color));
    }
}
