// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl: turns a mob's head toward a wanted point on its next tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl {
    private final Mob mob;
    private Vec3 wanted;

    public LookControl(Mob mob) { this.mob = mob; }
    /**
     * Both rotation limits are ignored and the head snaps at once; Minecraft turns it gradually
     * within them.
     */
    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) { setLookAt(entity.getX(), entity.getEyeY(), entity.getZ()); }
    public void setLookAt(double x, double y, double z) { wanted = new Vec3(x, y, z); }
    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) { setLookAt(x, y, z); }

    public void tick() {
        if (wanted == null) return;
        Vec3 d = wanted.subtract(mob.getEyePosition());
        mob.setYHeadRot((float) (Mth.atan2(d.z, d.x) * 180.0 / Math.PI) - 90.0F);
        mob.setXRot((float) -(Mth.atan2(d.y, d.horizontalDistance()) * 180.0 / Math.PI));
        wanted = null;
    }
}
