// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelLayers: the layer names the renderers bake.
package net.minecraft.client.model.geom;

import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.resources.Identifier;

/**
 * Only a handful of the game's model layers are defined here.
 */
public final class ModelLayers {
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_ARMOR = new ArmorModelSet<>(
            layer("player", "helmet"), layer("player", "chestplate"), layer("player", "leggings"), layer("player", "boots"));
    public static final ModelLayerLocation WOLF = main("wolf");

    private ModelLayers() {}

    private static ModelLayerLocation main(String model) { return layer(model, "main"); }

    private static ModelLayerLocation layer(String model, String layer) { return new ModelLayerLocation(Identifier.withDefaultNamespace(model), layer); }
}
