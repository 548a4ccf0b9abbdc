/*
 * Queues entity renderer registrations and replays them, in order, onto NeoForge's
 * register-renderers event. The list is never cleared, so each firing of the event applies every
 * queued entry again.
 */
package com.zalmevia.cosmichorror.compat.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Entity renderer registrations, held until NeoForge's
 * {@link EntityRenderersEvent.RegisterRenderers} hands them to the game.
 */
public final class EntityRendererRegistry {
    private static final List<Consumer<EntityRenderersEvent.RegisterRenderers>> RENDERERS = new ArrayList<>();

    private EntityRendererRegistry() {}

    public static <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        // Type and provider are captured together in the closure, so their shared type T is
        // checked here rather than at the event.
        RENDERERS.add(event -> event.registerEntityRenderer(type, provider));
    }

    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        RENDERERS.forEach(registration -> registration.accept(event));
    }
}
