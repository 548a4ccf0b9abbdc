/*
 * Renders a doppelganger with a player model, a skin and the player's armour, held-item, head-item
 * and wings layers. extractRenderState copies pose data from DoppelgangerClient into the state and
 * resolves a skin in this order: the copied player's entry in the connection's player list, then
 * the default skin for the copied id, then the default for the entity's own id. submit then picks
 * the slim or classic model from that skin before the base renderer draws, and getTextureLocation
 * reads the same skin's body texture.
 */
package com.zalmevia.cosmichorror.client.render;

import com.zalmevia.cosmichorror.client.DoppelgangerClient;
import com.zalmevia.cosmichorror.client.DoppelgangerPose;
import com.zalmevia.cosmichorror.entity.DoppelgangerEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.PlayerItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.WingsLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

/**
 * Renders the doppelganger as the player it copies: whatever skin that player uses, at their
 * own slim/classic proportions, with armour, held item, head item and wings.
 */
public class DoppelgangerRenderer extends LivingEntityRenderer<DoppelgangerEntity, AvatarRenderState, PlayerModel> {

    /**
     * Two baked models; the renderer's model field is pointed at one of them on each submit.
     */
    private final PlayerModel classic;
    private final PlayerModel slim;

    public DoppelgangerRenderer(EntityRendererProvider.Context ctx) {
        // The classic model goes to the base renderer, with a shadow radius of 0.5.
        super(ctx, new PlayerModel(ctx.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
        // The same instance passed to super, kept so submit can switch back to it.
        classic = getModel();
        slim = new PlayerModel(ctx.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        // Armour is baked from classic-width player models for every doppelganger, slim or not.
        addLayer(new HumanoidArmorLayer<>(this,
                ArmorModelSet.bake(ModelLayers.PLAYER_ARMOR, ctx.getModelSet(), part -> new PlayerModel(part, false)),
                ctx.getEquipmentRenderer()));
        addLayer(new PlayerItemInHandLayer<>(this));
        addLayer(new WingsLayer<>(this, ctx.getModelSet(), ctx.getEquipmentRenderer()));
        addLayer(new CustomHeadLayer<>(this, ctx.getModelSet(), ctx.getPlayerSkinRenderCache()));
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(DoppelgangerEntity entity, AvatarRenderState state, float partialTicks) {
        // Fills the common living-entity fields before the custom pose data is added.
        super.extractRenderState(entity, state, partialTicks);
        // Pose data for the model: mining flag, head roll and the two tremor offsets.
        float[] tremor = DoppelgangerClient.tremor(entity);
        // When DoppelgangerClient has no tremor for this entity, both offsets are 0.
        state.setRenderData(DoppelgangerPose.KEY, new DoppelgangerPose(
                entity.isMining(),
                DoppelgangerClient.headRoll(entity, partialTicks),
                tremor == null ? 0.0f : tremor[0],
                tremor == null ? 0.0f : tremor[1]));
        // The copied player's skin; otherwise a default skin for their id, or for this entity.
        PlayerSkin skin = null;
        PlayerInfo info = playerInfo(entity);
        if (info != null) {
            skin = info.getSkin();
        } else {
            UUID id = entity.getCopiedId();
            if (id != null) {
                skin = DefaultPlayerSkin.get(id);
            }
        }
        // state.skin is never left null, and getTextureLocation and submit depend on that.
        state.skin = skin != null ? skin : DefaultPlayerSkin.get(entity.getUUID());
        // All six outer skin layers are always drawn, with no per-player toggle.
        state.showHat = true;
        state.showJacket = true;
        state.showLeftPants = true;
        state.showRightPants = true;
        state.showLeftSleeve = true;
        state.showRightSleeve = true;
    }

    @Override
    public Identifier getTextureLocation(AvatarRenderState state) {
        return state.skin.body().texturePath();
    }

    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        // Swap the whole model to match the skin's arm width.
        model = state.skin.model() == PlayerModelType.SLIM ? slim : classic;
        // The base submit draws with whichever model was just assigned; because the field is
        // overwritten on every call, one doppelganger's choice does not carry over to the next.
        super.submit(state, poseStack, collector, cameraState);
    }

    /**
     * Returns null if the entity copies no one, the client has no connection, or the connection
     * has no entry for that id.
     */
    private static PlayerInfo playerInfo(DoppelgangerEntity entity) {
        UUID id = entity.getCopiedId();
        if (id == null || Minecraft.getInstance().getConnection() == null) return null;
        return Minecraft.getInstance().getConnection().getPlayerInfo(id);
    }
}
