package net.dalriza.blockachameleon.mixin.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.spectator.PlayerMenuItem;
import net.minecraft.client.gui.spectator.SpectatorMenuItem;
import net.minecraft.client.gui.spectator.categories.TeleportToPlayerMenuCategory;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sorts the spectator "Teleport to Player" list so Seekers sink to the bottom.
 * The sort is stable, so the order within each group is kept.
 *
 * <p>Runs at the end of {@link TeleportToPlayerMenuCategory}'s constructor,
 * once the player items have been built.
 */
@Mixin(TeleportToPlayerMenuCategory.class)
public class TeleportOrderMixin {
    @Unique
    private static final String MECHA_SEEKER_TEAM = "bc_seekers";

    @Shadow @Final @Mutable
    private List<SpectatorMenuItem> items;

    @Inject(method = "<init>(Ljava/util/Collection;)V", at = @At("TAIL"))
    private void mecha$seekersLast(CallbackInfo ci) {
        List<SpectatorMenuItem> ordered = new ArrayList<>(this.items);
        ordered.sort(Comparator.comparingInt(TeleportOrderMixin::mecha$rank));
        // Plain mutable ArrayList sorted in place, then frozen on assignment.
        this.items = List.copyOf(ordered);
    }

    @Unique
    private static int mecha$rank(SpectatorMenuItem item) {
        if (!(item instanceof PlayerMenuItem player)) return 0;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return 0;
        PlayerInfo info = ((PlayerMenuItemAccessor) player).mecha$playerInfo();
        Scoreboard board = mc.level.getScoreboard();
        PlayerTeam team = board.getPlayersTeam(info.getProfile().name());
        return team != null && MECHA_SEEKER_TEAM.equals(team.getName()) ? 1 : 0;
    }
}
