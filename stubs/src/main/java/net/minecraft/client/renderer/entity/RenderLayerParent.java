// Stand-in for Minecraft's net.minecraft.client.renderer.entity.RenderLayerParent: the renderer a layer draws on top of.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

public interface RenderLayerParent<S extends EntityRenderState, M extends EntityModel<? super S>> {
    M getModel();
}
