// Stand-in for NeoForge's net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent: posted on NeoForge.EVENT_BUS while the level's geometry is submitted.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

public class SubmitCustomGeometryEvent extends Event {
    private final LevelRenderState levelRenderState;
    private final SubmitNodeCollector submitNodeCollector;
    private final PoseStack poseStack;

    public SubmitCustomGeometryEvent(LevelRenderState levelRenderState, SubmitNodeCollector submitNodeCollector, PoseStack poseStack) {
        this.levelRenderState = levelRenderState;
        this.submitNodeCollector = submitNodeCollector;
        this.poseStack = poseStack;
    }

    public LevelRenderState getLevelRenderState() { return levelRenderState; }
    public SubmitNodeCollector getSubmitNodeCollector() { return submitNodeCollector; }
    public PoseStack getPoseStack() { return poseStack; }
}
