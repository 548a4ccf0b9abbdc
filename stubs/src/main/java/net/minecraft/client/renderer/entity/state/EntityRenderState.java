// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState: what a renderer extracts from an entity, with NeoForge's render data.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) { return (T) renderData.get(key); }

    public <T> void setRenderData(ContextKey<T> key, T data) { renderData.put(key, data); }
}
