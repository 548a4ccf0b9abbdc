// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent: mod-bus event registering the mod's pipelines (recorded).
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.util.StandInLog;
import net.neoforged.bus.api.Event;

public class RegisterRenderPipelinesEvent extends Event {
    /**
     * Only records; NeoForge registers it.
     */
    public void registerPipeline(RenderPipeline pipeline) { StandInLog.record("pipeline registered " + pipeline.getLocation()); }
}
