/*
 * Mixin accessor that exposes the adult wolf model's upperBody part so other code can read or pose
 * it.
 */
package com.zalmevia.cosmichorror.mixin;

import net.minecraft.client.model.animal.wolf.AdultWolfModel;
import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AdultWolfModel.class)
public interface AdultWolfModelAccessor {
    @Accessor("upperBody")
    ModelPart cosmichorror$getUpperBody();
}
