/*
 * Hooks the client side onto the mod's event bus and starts the client-only systems. Four
 * registration events are routed to handlers that supply GUI layers, render pipelines, the custom
 * environment effect renderer and entity renderers. The remaining setup calls run straight away,
 * during init itself.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.client.render.CosmicPipelines;
import com.zalmevia.cosmichorror.compat.client.EntityRendererRegistry;
import com.zalmevia.cosmichorror.compat.client.HudRenderCallback;
import com.zalmevia.cosmichorror.compat.client.WorldRenderEvents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

/**
 * Client entry, called by {@code CosmicHorror} on the client: wires the client side onto the mod
 * bus and NeoForge's client events.
 */
public final class ClientBootstrap {
    private ClientBootstrap() {
    }

    public static void init(IEventBus modBus) {
        modBus.addListener(RegisterGuiLayersEvent.class, HudRenderCallback::register);
        modBus.addListener(RegisterRenderPipelinesEvent.class, CosmicPipelines::register);
        modBus.addListener(RegisterCustomEnvironmentEffectRendererEvent.class, VoidDimEffects::register);
        // EntityRendererRegistry only replays on this event what was queued through its other
        // register overload, so renderers must be queued before the game fires it.
        modBus.addListener(EntityRenderersEvent.RegisterRenderers.class, EntityRendererRegistry::register);
        CosmicHorrorClient.registerRenderers();
        FogEffects.register();
        WorldRenderEvents.init();
        CosmicHorrorClient.initClient();
    }
}
