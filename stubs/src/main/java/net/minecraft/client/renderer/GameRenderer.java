// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: the camera, the screen effects and the level pass of a frame (fog, sky, level stages, submitted geometry), drawing recorded.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StandInLog;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private static final Pattern EFFECTS = Pattern.compile("\"effects\"\\s*:\\s*\"([^\"]+)\"");
    /** Sky renderers by dimension effects id (RegisterCustomEnvironmentEffectRendererEvent fills it). */
    public final Map<Identifier, CustomSkyboxRenderer> skyboxRenderers = new HashMap<>();
    private final Camera mainCamera = new Camera();
    private final ScreenEffectRenderer screenEffectRenderer = new ScreenEffectRenderer();
    private final WeatherEffectRenderer weatherEffectRenderer = new WeatherEffectRenderer();
    private final RandomSource random = RandomSource.create();

    public Camera getMainCamera() { return mainCamera; }

    public void displayItemActivation(ItemStack stack) { screenEffectRenderer.displayItemActivation(stack, random); }

    public void tick() { screenEffectRenderer.tick(); }

    /** The level part of a frame: fog through NeoForge's viewport events, the view recorded (sky, fog, field of view, look), the sky, the submit and level-stage events, rain, then the floating item. */
    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        Minecraft mc = Minecraft.getInstance();
        int fogColor = mc.level.environmentAttributes().getValue(EnvironmentAttributes.FOG_COLOR, mainCamera.position());
        ViewportEvent.ComputeFogColor fog = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(mainCamera, partialTick, ARGB.redFloat(fogColor), ARGB.greenFloat(fogColor), ARGB.blueFloat(fogColor)));
        // Fog runs from 0 to a fixed 192, where the game takes the far distance from the render
        // distance.
        ViewportEvent.RenderFog fogEnd = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(mainCamera, partialTick, 0.0F, 192.0F));
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = mainCamera.position();
        state.skyRenderState.skyColor = Minecraft.getInstance().level.environmentAttributes().getValue(EnvironmentAttributes.SKY_COLOR, mainCamera.position());
        // The view is only recorded; nothing is drawn.
        StandInLog.record(String.format("view sky #%08x, fog %.2f %.2f %.2f to %.1f, fov %.2f, yaw %.1f pitch %.1f", state.skyRenderState.skyColor,
                fog.getRed(), fog.getGreen(), fog.getBlue(), fogEnd.getFarPlaneDistance(), mainCamera.calculateFov(partialTick), mc.player.getYRot(), mc.player.getXRot()));
        PoseStack poseStack = new PoseStack();
        Identifier effects = effects(Minecraft.getInstance().level);
        CustomSkyboxRenderer sky = skyboxRenderers.get(effects);
        // With no custom sky renderer, or one that returns false, the stock sky is only recorded
        // by its effects id.
        if (sky == null || !sky.renderSky(state, state.skyRenderState, RenderSystem.getModelViewMatrix(), () -> {})) StandInLog.record("sky " + effects);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterSky(state, poseStack, RenderSystem.getModelViewMatrix()));
        SubmitNodeCollector collector = new SubmitNodeCollector();
        mc.getEntityRenderDispatcher().submitEntities(mc.level, mc.player, partialTick, collector, state.cameraRenderState);
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(state, collector, poseStack));
        weatherEffectRenderer.render(mc.level, partialTick);
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterTranslucentBlocks(state, poseStack, RenderSystem.getModelViewMatrix()));
        screenEffectRenderer.renderItemActivationAnimation(new PoseStack(), partialTick, collector);
    }

    /** The "effects" of the level's dimension type (data/<ns>/dimension_type/<path>.json, named as the dimension), else the dimension's id. */
    private static Identifier effects(Level level) {
        Identifier dimension = level.dimension().location();
        String path = "data/" + dimension.getNamespace() + "/dimension_type/" + dimension.getPath() + ".json";
        try (InputStream in = GameRenderer.class.getClassLoader().getResourceAsStream(path)) {
            // A dimension type with no file on the classpath gives empty text, so the dimension's
            // own id is used; the game reads the dimension type from its registry instead.
            Matcher m = EFFECTS.matcher(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return m.find() ? Identifier.parse(m.group(1)) : dimension;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
