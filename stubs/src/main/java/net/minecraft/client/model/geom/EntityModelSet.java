// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet: bakes model layers (parts without geometry).
package net.minecraft.client.model.geom;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation location) { return new ModelPart(); }
}
