// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityAnchorArgument: the eyes an entity looks from.
package net.minecraft.commands.arguments;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class EntityAnchorArgument {
    public enum Anchor {
        EYES;

        public Vec3 apply(Entity entity) { return entity.getEyePosition(); }
    }
}
