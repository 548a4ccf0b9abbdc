// Stand-in for Minecraft's net.minecraft.client.model.player.PlayerModel: the humanoid model of an avatar, classic or slim arms.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    /**
     * slim is ignored here.
     */
    public PlayerModel(ModelPart root, boolean slim) { super(root); }
}
