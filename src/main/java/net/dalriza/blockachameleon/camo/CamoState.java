package net.dalriza.blockachameleon.camo;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.game.GameManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Server-side camo tick: applies/removes the {@code hider_scale} attribute modifier
 * for each player. The size itself comes from {@link SizeState} (default
 * {@link HiderSize#SMALL}).
 *
 * Other per-player action state is tracked elsewhere:
 *   - pose:   {@link PoseState}
 *   - size:   {@link SizeState}
 *   - freeze: {@link HideState} (server-side, keyed by UUID)
 */
public final class CamoState {

    private CamoState() {}

    private static final Identifier HIDER_SCALE_ID = BlockaChameleon.id("hider_scale");

    /** Applies the scale modifier to active hiders and removes it from everyone else. */
    public static void tick(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean isHider = GameManager.isActiveHider(player.getUUID()) && !player.isSpectator() && !player.isCreative();
            updateScale(player, isHider);
        }
    }

    private static void updateScale(ServerPlayer player, boolean isHider) {
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale == null) return;
        AttributeModifier existing = scale.getModifier(HIDER_SCALE_ID);
        if (isHider) {
            double amount = SizeState.get(player.getUUID()).modifierAmount();
            if (existing == null || existing.amount() != amount) {
                scale.addOrUpdateTransientModifier(new AttributeModifier(
                        HIDER_SCALE_ID,
                        amount,
                        AttributeModifier.Operation.ADD_VALUE
                ));
            }
        } else if (existing != null) {
            scale.removeModifier(HIDER_SCALE_ID);
        }
    }
}
