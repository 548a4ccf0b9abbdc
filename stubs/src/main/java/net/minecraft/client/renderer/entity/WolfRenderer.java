// Stand-in for Minecraft's net.minecraft.client.renderer.entity.WolfRenderer: the vanilla wolf; extractRenderState is a mixin target.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.animal.wolf.AdultWolfModel;
import net.minecraft.client.model.animal.wolf.WolfModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.state.WolfRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.wolf.Wolf;

public class WolfRenderer extends MobRenderer<Wolf, WolfRenderState, WolfModel> {
    /**
     * Every wolf gets this one texture; Minecraft's picks it by variant and by tame or angry
     * state.
     */
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/wolf/wolf.png");

    /**
     * Only the bare model, with no collar or armour layers as in Minecraft.
     */
    public WolfRenderer(EntityRendererProvider.Context context) { super(context, new AdultWolfModel(context.bakeLayer(ModelLayers.WOLF)), 0.5F); }

    @Override
    public WolfRenderState createRenderState() { return new WolfRenderState(); }

    @Override
    public void extractRenderState(Wolf wolf, WolfRenderState state, float partialTick) { super.extractRenderState(wolf, state, partialTick); }

    @Override
    public Identifier getTextureLocation(WolfRenderState state) { return TEXTURE; }
}
