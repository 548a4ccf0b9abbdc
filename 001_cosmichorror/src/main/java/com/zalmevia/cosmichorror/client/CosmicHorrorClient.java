/*
 * Client entrypoint that installs the client-side implementations behind ClientEffects, so common
 * code can trigger screen effects, then hooks the HUD and client tick for the overlay, totem
 * heist, warning screen and other client effects.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.Utils;
import com.zalmevia.cosmichorror.client.paranoia.ParanoiaTriggers;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;

public class CosmicHorrorClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The shake and music lambdas look up the client each time they run; the totem heist start
        // goes through the client's execute instead of calling begin directly.
        ClientEffects.init(
                (strength, duration) -> Utils.shakeWindow(
                        class_310.method_1551().method_22683().method_4490(), strength, duration),
                FullScreenOverlay::showOverlay,
                FullScreenOverlay::isOverlayActive,
                WarningScreen::openFromCommand,
                VersionCorruption::trigger,
                () -> class_310.method_1551().method_1538().method_4859(),
                SecondMoon::forceTonight,
                () -> class_310.method_1551().execute(TotemHeistClient::begin),
                MoonLookClient::setActive
        );
        VersionCorruption.register();
        // The overlay is drawn before the heist each frame, so the heist's totem and hands appear
        // on top of it.
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            FullScreenOverlay.render(drawContext);
            TotemHeistClient.render(drawContext, tickDelta);
        });
        ClientTickEvents.END_CLIENT_TICK.register(TotemHeistClient::clientTick);
        WarningScreen.registerClientTick();
        VoidDimEffects.register();
        ParanoiaTriggers.register();
    }
}
