// Stand-in for Minecraft's net.minecraft.client.renderer.WeatherEffectRenderer: while it rains, one rain column is drawn (recorded with its colour).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.ARGB;
import net.minecraft.util.StandInLog;
import net.minecraft.world.level.Level;

public class WeatherEffectRenderer {
    public void render(Level level, float partialTick) {
        float rain = level.getRainLevel(partialTick);
        if (rain <= 0.0F) return;
        int[] color = {0};
        renderInstances(new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) { return this; }
            @Override public VertexConsumer setColor(float r, float g, float b, float a) { return this; }
            @Override public VertexConsumer setColor(int argb) { color[0] = argb; return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
        }, rain);
        StandInLog.record("draw rain color=" + String.format("#%08x", color[0]));
    }

    /**
     * A single white quad with the rain level as alpha, so 0.5 gives alpha 128; the game draws
     * textured rain columns around the camera.
     */
    private void renderInstances(VertexConsumer consumer, float rainLevel) {
        int color = ARGB.color(Math.round(rainLevel * 255.0F), 0xFFFFFF);
        consumer.addVertex(-1.0F, 0.0F, -1.0F).setColor(color);
        consumer.addVertex(1.0F, 0.0F, 1.0F).setColor(color);
        consumer.addVertex(1.0F, 8.0F, 1.0F).setColor(color);
        consumer.addVertex(-1.0F, 8.0F, -1.0F).setColor(color);
    }
}
