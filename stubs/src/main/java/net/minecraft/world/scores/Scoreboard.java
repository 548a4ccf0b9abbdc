// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard: teams by name, and each member's team (members by name or UUID string).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }
    /**
     * A taken name returns its team; Minecraft throws instead.
     */
    public PlayerTeam addPlayerTeam(String name) { return teams.computeIfAbsent(name, PlayerTeam::new); }
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        removePlayerFromTeam(member);
        teamsByPlayer.put(member, team);
        return team.getPlayers().add(member);
    }
    public boolean removePlayerFromTeam(String member) {
        PlayerTeam team = teamsByPlayer.remove(member);
        return team != null && team.getPlayers().remove(member);
    }
}
