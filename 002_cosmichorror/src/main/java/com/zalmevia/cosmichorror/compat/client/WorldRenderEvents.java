package com.zalmevia.cosmichorror.compat.client;

import com.zalmevia.cosmichorror.compat.EventRegistry;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

/** World-render events, driven by NeoForge's level-render stage events. */
public final class WorldRenderEvents {
    /** Fired in the world-effects pass, after {@link #AFTER_TRANSLUCENT}. */
    public static final EventRegistry<Listener> LAST = new EventRegistry<>();
    /** Fired first in the world-effects pass. */
    public static final EventRegistry<Listener> AFTER_TRANSLUCENT = new EventRegistry<>();
    /** Fired at collector submit time through {@link #fireSubmit}. */
    public static final EventRegistry<SubmitListener> SUBMIT = new EventRegistry<>();
    /** One-shot latch so the first run of the pass is logged. */
    private static boolean announced;

    static {
        // Both registries fire from the same after-translucent-blocks stage, AFTER_TRANSLUCENT
        // first and then LAST. Each gets its own context.
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.AfterTranslucentBlocks.class, event -> {
                        LevelRenderState state = event.getLevelRenderState();
                        // The info line is logged only on the first run of this stage.
                        if (!announced) {
                            announced = true;
                            LogUtils.getLogger().info("cosmichorror world_effects pass is live");
                        }
                        fire(AFTER_TRANSLUCENT, state);
                        fire(LAST, state);
        });
        // The pose stack and collector come straight from the event, so listeners submit geometry
        // into the vanilla collector.
        NeoForge.EVENT_BUS.addListener(SubmitCustomGeometryEvent.class, event -> fireSubmit(
                event.getPoseStack(), event.getSubmitNodeCollector(), event.getLevelRenderState().cameraRenderState));
    }

    private static void fire(EventRegistry<Listener> registry, LevelRenderState state) {
        // Skip when no world is loaded or nobody is listening.
        if (Minecraft.getInstance().level == null || registry.listeners().isEmpty()) return;
        // The null pose stack means the context's stack starts from the current model-view matrix
        // alone. The partial tick is read at fire time.
        WorldRenderContext context = new WorldRenderContext(
                null,
                RenderSystem.getModelViewMatrix(),
                state.cameraRenderState,
                Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false)
        );
        registry.forEach(l -> l.onRender(context));
    }

    /** Fires {@link #SUBMIT} listeners with the given submit state. */
    public static void fireSubmit(PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Same guard as fire: with no world or no listeners, no context is built.
        if (Minecraft.getInstance().level == null || SUBMIT.listeners().isEmpty()) return;
        SubmitContext context = new SubmitContext(poseStack, collector, camera);
        // Every listener receives the same context instance.
        SUBMIT.forEach(l -> l.onSubmit(context));
    }

    /** Loads the class so the listener registration above runs. */
    public static void init() {
    }

    private WorldRenderEvents() {}

    @FunctionalInterface
    public interface Listener {
        void onRender(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface SubmitListener {
        void onSubmit(SubmitContext context);
    }
}
