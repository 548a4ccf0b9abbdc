// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam: a named team and its members (colour and name-tag options are not shown anywhere here).
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final Set<String> players = new HashSet<>();

    /**
     * Drops the name; Minecraft keeps it.
     */
    public PlayerTeam(String name) {}
    public Set<String> getPlayers() { return players; }
    public void setColor(ChatFormatting color) {}
    public void setNameTagVisibility(Visibility visibility) {}
    public void setSeeFriendlyInvisibles(boolean see) {}
}
