// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemStackRenderState: the item to draw; submitting records it.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.util.StandInLog;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    ItemStack stack;

    /**
     * Only logs the item; Minecraft submits it for drawing.
     */
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        StandInLog.record("draw item " + stack);
    }
}
