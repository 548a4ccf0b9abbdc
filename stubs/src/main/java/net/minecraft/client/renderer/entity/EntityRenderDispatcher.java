// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: each type's renderer, made from its registered provider; the frame's entity pass.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.StandInLog;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.wolf.Wolf;

public class EntityRenderDispatcher {
    private static final double RANGE = 64.0;
    /** The vanilla renderers a job needs, used when no mod registered one. */
    private static final Map<EntityType<?>, EntityRendererProvider<?>> VANILLA = Map.of(EntityType.WOLF, (EntityRendererProvider<Wolf>) WolfRenderer::new);
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers;
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();

    public EntityRenderDispatcher(Map<EntityType<?>, EntityRendererProvider<?>> providers) { this.providers = providers; }

    /** The entity's renderer, or null when its type has none. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        EntityType<?> type = entity.getType();
        // Only the wolf has a fallback here; the game has a renderer for every vanilla type.
        EntityRendererProvider<?> provider = providers.getOrDefault(type, VANILLA.get(type));
        return provider == null ? null : (EntityRenderer<? super T, ?>) renderers.computeIfAbsent(type, t -> provider.create(context));
    }

    /** The entity pass: every entity near the viewer with a renderer is extracted and submitted, camera-relative. */
    @SuppressWarnings("unchecked")
    public void submitEntities(ClientLevel level, Entity viewer, float partialTick, SubmitNodeCollector collector, CameraRenderState camera) {
        for (Entity entity : level.entitiesForRendering()) {
            EntityRenderer<Entity, EntityRenderState> renderer = (EntityRenderer<Entity, EntityRenderState>) getRenderer(entity);
            // A fixed 64-block radius replaces the game's frustum and view-distance culling.
            if (renderer == null || entity.distanceToSqr(viewer) > RANGE * RANGE) continue;
            StandInLog.record("render entity " + entity.getType());
            EntityRenderState state = renderer.createRenderState(entity, partialTick);
            PoseStack poseStack = new PoseStack();
            poseStack.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
            renderer.submit(state, poseStack, collector, camera);
        }
    }
}
