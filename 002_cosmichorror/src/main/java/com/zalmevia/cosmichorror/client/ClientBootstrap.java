package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.client.paranoia.ParanoiaTriggers;
import com.zalmevia.cosmichorror.compat.client.ClientPlayConnectionEvents;
import com.zalmevia.cosmichorror.compat.client.ClientTickEvents;
import com.zalmevia.cosmichorror.compat.client.HudRenderCallback;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * Client entry, called by {@code CosmicHorror} on the client: wires the client side onto the mod
 * bus and NeoForge's client events.
 */
public final class ClientBootstrap {
    private ClientBootstrap() {
    }

    public static void init(IEventBus modBus) {
        modBus.addListener(RegisterGuiLayersEvent.class, HudRenderCallback::register);
        // Until CosmicHorrorClient compiles (it needs the renderers), the parts of its initClient() that do.
        WolfMimicClient.register();
        VersionCorruption.register();
        HudRenderCallback.EVENT.register((HudRenderCallback.Callback) (drawContext, tickDelta) -> {
            FullScreenOverlay.render(drawContext);
            TotemHeistClient.render(drawContext, tickDelta);
            HallucinationText.render(drawContext, tickDelta);
            ShrineRitualClient.render(drawContext, tickDelta);
        });
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) TotemHeistClient::clientTick);
        ClientTickEvents.END_CLIENT_TICK.register((ClientTickEvents.EndTick) client -> {
            AwarenessClient.tick();
            AnomalyClient.tick();
            ShrineRitualClient.tick();
            DeathDenied.tick();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((ClientPlayConnectionEvents.Disconnect) (handler, client) -> {
            AwarenessClient.forget();
            ManualModeClient.forget();
            AnomalyClient.forget();
            ShrineRitualClient.forget();
            DeathDenied.end();
        });
        WarningScreen.registerClientTick();
        ParanoiaTriggers.register();
    }
}
