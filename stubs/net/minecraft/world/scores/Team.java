// Stand-in for Minecraft's Team.
package net.minecraft.world.scores;

/**
 * Only the name.
 */
public abstract class Team {
    public abstract String getName();

    public enum Visibility { ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM }
}
