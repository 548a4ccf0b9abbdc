// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.AvatarRenderState: a player-like figure's skin and shown skin layers.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends HumanoidRenderState {
    public PlayerSkin skin;
    public boolean showHat, showJacket, showLeftPants, showRightPants, showLeftSleeve, showRightSleeve;
}
