// Stand-in for Minecraft 1.21.1: a scoreboard team and its members' names.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new HashSet<>();

    public PlayerTeam(Scoreboard scoreboard, String name) { this.name = name; }

    public String getName() { return name; }

    public Set<String> getPlayers() { return players; }
}
