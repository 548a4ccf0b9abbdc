// Stand-in for Minecraft's net.minecraft.world.entity.WalkAnimationState: limb swing speed and position.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;

public class WalkAnimationState {
    private float speedOld, speed, position;

    public void update(float movementSpeed, float acceleration, float scale) {
        speedOld = speed;
        speed += (Math.min(movementSpeed * scale, 1.0F) - speed) * acceleration;
        position += speed;
    }
    public float speed(float partialTick) { return Mth.lerp(partialTick, speedOld, speed); }
    public float position(float partialTick) { return position - speed * (1.0F - partialTick); }
}
