// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent: mod-bus event registering sky renderers by dimension effects id.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;

public class RegisterCustomEnvironmentEffectRendererEvent extends Event {
    private final Map<Identifier, CustomSkyboxRenderer> skyboxRenderers;

    public RegisterCustomEnvironmentEffectRendererEvent(Map<Identifier, CustomSkyboxRenderer> skyboxRenderers) { this.skyboxRenderers = skyboxRenderers; }

    public void registerSkyboxRenderer(Identifier effects, CustomSkyboxRenderer renderer) { skyboxRenderers.put(effects, renderer); }
}
