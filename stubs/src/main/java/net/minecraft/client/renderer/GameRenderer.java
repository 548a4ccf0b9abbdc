// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: the camera, the screen effects and the level pass of a frame (rendering fills the stages).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final ScreenEffectRenderer screenEffectRenderer = new ScreenEffectRenderer();
    private final RandomSource random = RandomSource.create();

    public Camera getMainCamera() { return mainCamera; }

    public void displayItemActivation(ItemStack stack) { screenEffectRenderer.displayItemActivation(stack, random); }

    public void tick() { screenEffectRenderer.tick(); }

    /** The level part of a frame: the fog is computed through NeoForge's viewport events. */
    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(mainCamera, partialTick, 0.75F, 0.85F, 1.0F));
        NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(mainCamera, partialTick, 0.0F, 192.0F));
    }
}
