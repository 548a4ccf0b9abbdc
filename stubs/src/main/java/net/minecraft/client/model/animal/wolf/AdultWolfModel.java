// Stand-in for Minecraft's net.minecraft.client.model.animal.wolf.AdultWolfModel: the grown wolf, with its mane (upperBody, read by an accessor mixin).
package net.minecraft.client.model.animal.wolf;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class AdultWolfModel extends WolfModel {
    private final ModelPart upperBody;

    public AdultWolfModel(ModelPart root) {
        super(root);
        upperBody = root.getChild("upper_body").setInitialPose(-1.0F, 14.0F, -3.0F, Mth.PI / 2.0F);
    }
}
