// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation: the stand-in has no pathfinding, so there is nothing to stop.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {}
}
