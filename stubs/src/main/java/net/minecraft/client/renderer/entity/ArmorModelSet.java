// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ArmorModelSet: one value per armour piece.
package net.minecraft.client.renderer.entity;

import java.util.function.Function;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;

public record ArmorModelSet<T>(T head, T chest, T legs, T feet) {
    public static <M extends HumanoidModel<?>> ArmorModelSet<M> bake(ArmorModelSet<ModelLayerLocation> locations, EntityModelSet modelSet, Function<ModelPart, M> factory) {
        return new ArmorModelSet<>(factory.apply(modelSet.bakeLayer(locations.head())), factory.apply(modelSet.bakeLayer(locations.chest())),
                factory.apply(modelSet.bakeLayer(locations.legs())), factory.apply(modelSet.bakeLayer(locations.feet())));
    }
}
