// Stand-in for Minecraft's PlayerTeam: a named team of scoreboard names.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private ChatFormatting color = ChatFormatting.RESET;
    private Visibility nameTagVisibility = Visibility.ALWAYS;

    public PlayerTeam(String name) {
        this.name = name;
    }

    @Override public String getName() { return name; }

    public Set<String> getPlayers() { return players; }

    /**
     * Stores the colour, but there is no getColor as in Minecraft.
     */
    public void setColor(ChatFormatting color) { this.color = color; }

    public Visibility getNameTagVisibility() { return nameTagVisibility; }

    public void setNameTagVisibility(Visibility visibility) { nameTagVisibility = visibility; }
}
