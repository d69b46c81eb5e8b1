// Stand-in for Minecraft's Permissions: the ones the mod checks.
package net.minecraft.server.permissions;

public final class Permissions {
    private Permissions() {}

    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands.gamemaster", 2);
}
