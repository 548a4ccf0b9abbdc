// Stand-in for Minecraft's net.minecraft.client.Camera: at the local player's eyes, always in air (rendering fills the rest).
package net.minecraft.client;

import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player == null ? Vec3.ZERO : mc.player.getEyePosition();
    }

    public FogType getFluidInCamera() { return FogType.NONE; }

    public float calculateFov(float partialTick) { return 70.0F; }
}
