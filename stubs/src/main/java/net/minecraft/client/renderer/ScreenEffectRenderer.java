// Stand-in for Minecraft's net.minecraft.client.renderer.ScreenEffectRenderer: the floating-item (totem) activation state and its drawing (recorded).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StandInLog;
import net.minecraft.world.item.ItemStack;

public class ScreenEffectRenderer {
    private ItemStack itemActivationItem;
    private int itemActivationTicks;
    private float itemActivationOffX;
    private float itemActivationOffY;

    public void displayItemActivation(ItemStack stack, RandomSource random) {
        StandInLog.record("client item activation: " + stack);
        itemActivationItem = stack;
        itemActivationTicks = 40;
        itemActivationOffX = random.nextFloat() * 2.0F - 1.0F;
        itemActivationOffY = random.nextFloat() * 2.0F - 1.0F;
    }

    public void tick() {
        if (itemActivationTicks > 0 && --itemActivationTicks == 0) itemActivationItem = null;
    }

    public void renderItemActivationAnimation(PoseStack poseStack, float partialTick, SubmitNodeCollector collector) {
        // The item is only recorded, not drawn; partialTick and the random offsets are not used.
        if (itemActivationItem != null && itemActivationTicks > 0) StandInLog.record("draw item activation " + itemActivationItem);
    }
}
