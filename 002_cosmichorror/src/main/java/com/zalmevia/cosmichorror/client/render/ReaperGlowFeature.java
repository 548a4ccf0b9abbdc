/*
 * Draws a second pass of the reaper's parent model with the eyes texture through the eyes render
 * type, over the body drawn by TotemReaperRenderer. It reuses the parent model as already posed
 * and the same extracted state, and it draws nothing when the state marks the model hidden, so the
 * glow vanishes together with the body.
 */
package com.zalmevia.cosmichorror.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public class ReaperGlowFeature
        extends RenderLayer<TotemReaperRenderState, TotemReaperModel> {

    private static final Identifier EYES =
            Identifier.fromNamespaceAndPath("korkumodu", "textures/entity/totem_reaper_eyes.png");

    public ReaperGlowFeature(
            RenderLayerParent<TotemReaperRenderState, TotemReaperModel> renderer) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack matrices, SubmitNodeCollector collector, int light,
                       TotemReaperRenderState state, float yRot, float xRot) {
        if (state.modelHidden) {
            return;
        }
        // Passes a fixed light value instead of the incoming light argument, with no overlay, so
        // this pass is not lit by the light handed to submit.
        collector.submitModel(getParentModel(), state, matrices,
                RenderTypes.eyes(EYES), 15728880, OverlayTexture.NO_OVERLAY, -1, null);
    }
}
