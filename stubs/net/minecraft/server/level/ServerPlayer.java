// Stand-in for Minecraft's ServerPlayer: a player on the server; what it is shown is printed.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    private boolean teleported;

    /** Teleports (and typed moves) win over the client's own movement once. */
    @Override
    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        super.snapTo(x, y, z, yaw, pitch);
        teleported = true;
    }

    public boolean bc$teleported() {
        boolean t = teleported;
        teleported = false;
        return t;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }

    public PermissionSet permissions() { return server.getPlayerList().isOp(this) ? PermissionSet.OWNER : PermissionSet.NONE; }

    // --- game mode ---

    public boolean setGameMode(GameType type) {
        if (gameMode.getGameModeForPlayer() == type) return false;
        gameMode.set(type);
        // Only mayfly, mayBuild and flying are set here. Minecraft also sets instabuild and
        // invulnerable for creative and spectator. It leaves flying alone when switching to
        // creative, where this code turns flying off.
        getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        getAbilities().flying = type == GameType.SPECTATOR;
        noPhysics = type == GameType.SPECTATOR;
        System.out.println("[" + getScoreboardName() + " gamemode] " + type.getName());
        return true;
    }

    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    // --- what the player is shown ---

    @Override
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    public void sendSystemMessage(Component message, boolean overlay) {
        System.out.println("[" + getScoreboardName() + (overlay ? " bar] " : " chat] ") + ChatFormatting.stripFormatting(message.getString()));
    }

    @Override
    public void sendOverlayMessage(Component message) { sendSystemMessage(message, true); }

    // --- menus ---

    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        System.out.println("[" + getScoreboardName() + " menu] " + ChatFormatting.stripFormatting(provider.getDisplayName().getString())
                + " " + menu.describeSlots());
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // --- death: a player is not removed, it respawns where it stands ---

    @Override
    public void die(DamageSource source) {
        System.out.println("[" + getScoreboardName() + " died]");
        setHealth(getMaxHealth());
        removeAllEffects();
    }
}
