/*
 * Renders the Watcher in one of two forms, chosen each frame from the entity. The first is a
 * translucent disguise whose opacity comes from AwarenessClient. The second is an opaque warden
 * that is scaled up and jitters while charging. Extraction copies the warden, charge, growth, arm
 * and age values into the state. The tint turns alpha into the model colour, and the render type
 * is always translucent so that this alpha shows. No name tag is ever shown.
 */
package com.zalmevia.cosmichorror.client.render;

import com.zalmevia.cosmichorror.client.AwarenessClient;
import com.zalmevia.cosmichorror.entity.WatcherEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Random;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;

/**
 * The Watcher — see {@link WatcherModel}. The disguise fades by the alpha from
 * {@code AwarenessClient.watcherAlpha()} and is skipped outright when nearly invisible.
 */
public class WatcherRenderer
        extends HumanoidMobRenderer<WatcherEntity, WatcherRenderState, WatcherModel> {

    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("korkumodu", "textures/entity/totem_reaper.png");

    /**
     * When the disguise's alpha is below this value, nothing is submitted: alpha 0.01 draws
     * nothing, while 0.02 draws a faint body.
     */
    private static final float INVISIBLE = 0.012F;
    private static final float WARDEN_SCALE = 2.4F;
    private static final float TREMBLE = 0.16F;
    /**
     * One shared random source supplies the tremor offsets; fresh values are drawn on every submit
     * of a charging warden.
     */
    private static final Random SHAKE = new Random();

    public WatcherRenderer(EntityRendererProvider.Context context) {
        // Passes a zero shadow radius.
        super(context, new WatcherModel(context.bakeLayer(ModelLayers.PLAYER)), 0.0F);
    }

    @Override
    public WatcherRenderState createRenderState() {
        return new WatcherRenderState();
    }

    @Override
    public void extractRenderState(WatcherEntity entity, WatcherRenderState state,
                                   float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.warden = entity.isWarden();
        // The warden ignores the awareness fade and stays at full alpha.
        state.alpha = state.warden ? 1F : AwarenessClient.watcherAlpha();
        // Only the warden raises its arm.
        state.armRaise = state.warden ? Mth.clamp(entity.armShown, 0F, 1F) : 0F;
        state.charging = entity.isCharging();
        state.growth = entity.getGrowth();
        // Adding the partial tick to the tick count gives a smooth time value for the tremor sine.
        state.age = entity.tickCount + partialTick;
    }

    @Override
    public Identifier getTextureLocation(WatcherRenderState state) {
        return TEXTURE;
    }

    /** The fade rides the body tint; the warden is always opaque. */
    @Override
    protected int getModelTint(WatcherRenderState state) {
        // Alpha in the 0..1 range becomes the alpha byte over a white colour, so only opacity
        // changes; alpha 0.5 gives 127.
        return ARGB.color((int) (state.alpha * 255F), 0xFFFFFF);
    }

    @Override
    public void submit(WatcherRenderState state, PoseStack matrices, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        if (!state.warden) {
            // Effectively invisible: skip the submission outright.
            if (state.alpha < INVISIBLE) {
                return;
            }
            super.submit(state, matrices, collector, camera);
            return;
        }
        // The warden is scaled up and trembles while charging.
        matrices.pushPose();
        if (state.charging) {
            // The tremor amplitude swings between 0.016 and 0.16 as the sine runs from -1 to 1.
            float k = TREMBLE * (0.55F + 0.45F * Mth.sin(state.age * 0.9F));
            // Each axis gets a random offset within plus or minus half of k, with the vertical
            // offset cut to 60%.
            matrices.translate((SHAKE.nextFloat() - 0.5F) * k,
                    (SHAKE.nextFloat() - 0.5F) * k * 0.6F,
                    (SHAKE.nextFloat() - 0.5F) * k);
        }
        // Growth adds to the base factor: growth 0.5 gives 2.4 × 1.5 = 3.6, and growth 0 gives
        // 2.4.
        float scale = WARDEN_SCALE * (1F + state.growth);
        matrices.scale(scale, scale, scale);
        super.submit(state, matrices, collector, camera);
        matrices.popPose();
    }

    /** Always translucent, so the alpha of the fade tint takes effect. */
    @Override
    protected RenderType getRenderType(WatcherRenderState state, boolean showBody,
                                       boolean translucent, boolean showOutline) {
        // The body, translucency and outline flags are all ignored here, so every form uses the
        // same translucent type.
        return RenderTypes.entityTranslucent(getTextureLocation(state), true);
    }

    /** The watcher has no name tag, ever. */
    @Override
    protected boolean shouldShowName(WatcherEntity entity, double distanceSqr) {
        return false;
    }
}
