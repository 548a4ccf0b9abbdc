// Stand-in for Minecraft's net.minecraft.world.scores.Team: a team's options.
package net.minecraft.world.scores;

public abstract class Team {
    /**
     * Only NEVER; Minecraft also has ALWAYS and two per-team hiding options.
     */
    public enum Visibility { NEVER }
}
