/*
 * Sets up the client side. registerRenderers binds each mod entity type to its renderer factory.
 * initClient wires the common ClientEffects bridge to concrete client actions, registers network
 * receivers, then attaches HUD drawing, per-tick updates, world-pass rendering and disconnect
 * cleanup to the client event hooks. The tick listeners advance eased state in several client
 * classes, and the disconnect listener clears that state so nothing from one server carries into
 * the next world.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.Utils;
import com.zalmevia.cosmichorror.client.render.OrbRenderer;
import com.zalmevia.cosmichorror.client.render.TotemReaperRenderer;
import com.zalmevia.cosmichorror.client.render.WatcherRenderer;
import com.zalmevia.cosmichorror.compat.client.ClientPlayConnectionEvents;
import com.zalmevia.cosmichorror.compat.client.ClientTickEvents;
import com.zalmevia.cosmichorror.compat.client.EntityRendererRegistry;
import com.zalmevia.cosmichorror.compat.client.HudRenderCallback;
import com.zalmevia.cosmichorror.compat.client.WorldRenderEvents;
import com.zalmevia.cosmichorror.registry.ModEntities;

/**
 * Client-side entrypoint for Cosmic Horror: registers entity renderers, HUD overlays, and client
 * networking receivers.
 */
public class CosmicHorrorClient {

    /**
     * Each entity type is paired with a renderer constructor reference, which the registry calls
     * to build that renderer.
     */
    public static void registerRenderers() {
        EntityRendererRegistry.register(ModEntities.TOTEM_REAPER, TotemReaperRenderer::new);
        EntityRendererRegistry.register(ModEntities.DOPPELGANGER, com.zalmevia.cosmichorror.client.render.DoppelgangerRenderer::new);
        EntityRendererRegistry.register(ModEntities.ORB, OrbRenderer::new);
        EntityRendererRegistry.register(ModEntities.WATCHER, WatcherRenderer::new);
    }

    /**
     * ClientEffects.init runs first, so bridge calls such as shake or showOverlay reach these
     * lambdas instead of doing nothing. The lambdas call Minecraft.getInstance() when they fire,
     * not now, so the window and music manager are looked up at use time. The Totem Heist starter
     * goes through Minecraft.execute, which runs it on the client's main thread.
     */
    public static void initClient() {
        // Wire the client-side effects into the common bridge.
        ClientEffects.init(
            (strength, duration) -> Utils.shakeWindow(
                net.minecraft.client.Minecraft.getInstance().getWindow().handle(),
                strength, duration),
            com.zalmevia.cosmichorror.client.FullScreenOverlay::showOverlay,
            com.zalmevia.cosmichorror.client.FullScreenOverlay::isOverlayActive,
            com.zalmevia.cosmichorror.client.WarningScreen::openFromCommand,
            com.zalmevia.cosmichorror.client.VersionCorruption::trigger,
            () -> net.minecraft.client.Minecraft.getInstance().getMusicManager().stopPlaying(),
            com.zalmevia.cosmichorror.client.SecondMoon::forceTonight,
            () -> net.minecraft.client.Minecraft.getInstance().execute(com.zalmevia.cosmichorror.client.TotemHeistClient::begin),
            com.zalmevia.cosmichorror.client.MoonLookClient::setActive);
        // Registered after ClientEffects.init, so any receiver that goes through the bridge
        // reaches the wired actions.
        CosmicNetworkClient.register();
        com.zalmevia.cosmichorror.client.WolfMimicClient.register();
        com.zalmevia.cosmichorror.client.VersionCorruption.register();

        // The four HUD layers draw in this order each frame, and later ones paint over earlier
        // ones. The full-screen overlay therefore lies beneath the heist, hallucination text and
        // ritual displays.
        HudRenderCallback.EVENT.register((context, tickDelta) -> {
            FullScreenOverlay.render(context);
            com.zalmevia.cosmichorror.client.TotemHeistClient.render(context, tickDelta);
            com.zalmevia.cosmichorror.client.HallucinationText.render(context, tickDelta);
            com.zalmevia.cosmichorror.client.ShrineRitualClient.render(context, tickDelta);
        });
        // Totem Heist client tick.
        ClientTickEvents.END_CLIENT_TICK.register(com.zalmevia.cosmichorror.client.TotemHeistClient::clientTick);
        // Totem Reaper client tick.
        ClientTickEvents.END_CLIENT_TICK.register(com.zalmevia.cosmichorror.client.TotemReaperClient::clientTick);
        // Totem Reaper world-space rendering (submit pass), not on the HUD.
        WorldRenderEvents.SUBMIT.register(com.zalmevia.cosmichorror.client.TotemReaperClient::onWorldRender);
        // Per-tick client state updates.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // This is one of several END_CLIENT_TICK listeners and advances eased values.
            // AwarenessClient moves watcher alpha toward its target by 0.012 per tick going up and
            // 0.036 going down, so a full rise of 1.0 takes 84 ticks.
            com.zalmevia.cosmichorror.client.AwarenessClient.tick();
            com.zalmevia.cosmichorror.client.SkyTitan.tick();
            // Anomaly presence rises by 0.0038 per tick only while awareness is at its maximum,
            // reaching 1 after 264 ticks. It falls four times faster.
            com.zalmevia.cosmichorror.client.AnomalyClient.tick();
            com.zalmevia.cosmichorror.client.ShrineRitualClient.tick();
            com.zalmevia.cosmichorror.client.render.ImpactMarkers.tick();
            com.zalmevia.cosmichorror.client.DeathDenied.tick();
        });
        // Resets client state kept between ticks. AwarenessClient.forget zeroes level and shown
        // and re-enables it, and AnomalyClient.forget clears the site. The next world therefore
        // shows no watchers or anomaly until the server sends new state.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            com.zalmevia.cosmichorror.client.AwarenessClient.forget();
            com.zalmevia.cosmichorror.client.ManualModeClient.forget();
            com.zalmevia.cosmichorror.client.SkyTitan.forget();
            com.zalmevia.cosmichorror.client.AnomalyClient.forget();
            com.zalmevia.cosmichorror.client.ShrineRitualClient.forget();
            com.zalmevia.cosmichorror.client.render.ImpactMarkers.forget();
            com.zalmevia.cosmichorror.client.render.ArenaWall.forget();
            com.zalmevia.cosmichorror.client.DeathDenied.end();
        });
        // The anomaly's geometry is drawn in the world pass.
        WorldRenderEvents.LAST.register(com.zalmevia.cosmichorror.client.render.AnomalyRenderer::render);
        // ImpactMarkers and ArenaWall attach their own hooks in register(), and their state is
        // also cleared by the disconnect listener above.
        com.zalmevia.cosmichorror.client.render.ImpactMarkers.register();
        com.zalmevia.cosmichorror.client.render.ArenaWall.register();
        // WarningScreen registers its client tick.
        com.zalmevia.cosmichorror.client.WarningScreen.registerClientTick();
        // Client-only paranoia triggers.
        com.zalmevia.cosmichorror.client.paranoia.ParanoiaTriggers.register();
    }
}
