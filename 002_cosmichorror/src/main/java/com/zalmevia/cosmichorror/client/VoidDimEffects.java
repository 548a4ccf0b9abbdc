/*
 * Registers a custom skybox for the void dimension id and an after-sky listener that adds extra
 * features to the overworld sky. It also supplies fog colours that shift toward a burned red as
 * the shrine ritual's redness rises. Both render paths copy the level's model-view matrix into a
 * fresh PoseStack before handing off to the sky helpers. Nothing from this class draws until
 * register has run.
 */
package com.zalmevia.cosmichorror.client;

import com.zalmevia.cosmichorror.client.render.CosmicMesh;
import com.zalmevia.cosmichorror.util.Sky;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.CustomSkyboxRenderer;
import net.neoforged.neoforge.client.event.RegisterCustomEnvironmentEffectRendererEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

public class VoidDimEffects {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("korkumodu", "void_dim");
    /**
     * FOG is handed out unchanged by baseFogColor; FOG_BURNED is only the target that fogColor
     * blends toward.
     */
    private static final int FOG = ARGB.color(255, 25, 5, 49);
    private static final int FOG_BURNED = ARGB.color(255, 61, 5, 8);

    public static void register(RegisterCustomEnvironmentEffectRendererEvent event) {
        event.registerSkyboxRenderer(ID, new CustomSkyboxRenderer() {
            @Override
            public boolean renderSky(net.minecraft.client.renderer.state.level.LevelRenderState levelState, net.minecraft.client.renderer.state.level.SkyRenderState skyState, org.joml.Matrix4fc modelViewMatrix, Runnable setupFog) {
                return VoidDimEffects.renderSky(levelState, skyState, modelViewMatrix, setupFog);
            }
        });
        // The listener is added here, so the overworld extras depend on the skybox registration
        // event having fired.
        NeoForge.EVENT_BUS.addListener(RenderLevelStageEvent.AfterSky.class, VoidDimEffects::afterSky);
    }

    /** The overworld sky's extras, after the vanilla sky; during the moon look the eye covers the moon. */
    private static void afterSky(RenderLevelStageEvent.AfterSky event) {
        ClientLevel world = Minecraft.getInstance().level;
        // The extras draw only in the overworld; the void dimension's sky comes from renderSky
        // instead.
        if (world == null || world.dimension() != Level.OVERWORLD) return;
        float tickDelta = Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false);
        com.mojang.blaze3d.vertex.PoseStack matrices = new com.mojang.blaze3d.vertex.PoseStack();
        // Copying the matrix keeps the rotations below from changing the event's own model-view.
        matrices.mulPose(new Matrix4f(event.getModelViewMatrix()));
        // The skirt and titan draw in the plain camera frame, before the moon rotations; mulPose
        // accumulates, so moving these calls below would tilt them.
        SkySkirt.render(matrices, world, tickDelta, event.getLevelRenderState().skyRenderState.skyColor);
        SkyTitan.render(matrices, world, tickDelta);
        matrices.mulPose(Axis.YP.rotationDegrees(-90.0F)); // into the moon's frame, as the sky turns by the celestial angle
        matrices.mulPose(Axis.XP.rotationDegrees(Sky.dayFraction(world) * 360.0F + 180.0F)); // the moon 100 up
        SecondMoon.render(matrices);
        MoonOverlay.render(matrices, tickDelta);
        // The eye is a 40 by 40 quad at height 100 in the moon's frame; its UVs run opposite to x
        // and z, so the texture is flipped on both axes relative to vertex order.
        if (MoonLookClient.isActive()) {
            Matrix4f m = matrices.last().pose();
            CosmicMesh.Batch buf = CosmicMesh.celestialQuads("moon look", MoonLookClient.EYE_MOON);
            buf.vertex(m, -20f, 100f, -20f).uv(1f, 1f);
            buf.vertex(m, 20f, 100f, -20f).uv(0f, 1f);
            buf.vertex(m, 20f, 100f, 20f).uv(0f, 0f);
            buf.vertex(m, -20f, 100f, 20f).uv(1f, 0f);
            buf.draw();
        }
    }

    private static boolean renderSky(net.minecraft.client.renderer.state.level.LevelRenderState levelState,
                                     net.minecraft.client.renderer.state.level.SkyRenderState skyState,
                                     org.joml.Matrix4fc modelViewMatrix,
                                     Runnable setupFog) {
        com.mojang.blaze3d.vertex.PoseStack matrices = new com.mojang.blaze3d.vertex.PoseStack();
        matrices.mulPose(new Matrix4f(modelViewMatrix));
        VoidSky.render(matrices, Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
        // Returning true reports the sky as fully handled by VoidSky.
        return true;
    }

    public static int fogColor(int base) {
        // At zero redness or below the base colour is returned as it is; otherwise alpha is kept
        // and each RGB channel moves toward FOG_BURNED, e.g. at 0.5 a red of 25 moves toward 61
        // and becomes 43.
        float t = ShrineRitualClient.redness(Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
        return t <= 0.0F
                ? base
                : ARGB.color(ARGB.alpha(base), Mth.lerpInt(t, ARGB.red(base), ARGB.red(FOG_BURNED)), Mth.lerpInt(t, ARGB.green(base), ARGB.green(FOG_BURNED)), Mth.lerpInt(t, ARGB.blue(base), ARGB.blue(FOG_BURNED)));
    }

    public static int baseFogColor() {
        return FOG;
    }
}
