/*
 * On an empty-hand click on the server, sends the clicking player an OpenSetupPayload built from
 * the current state, unless ModNet.deniedSetup refuses them.
 */
package net.dalriza.blockachameleon.block;

import net.dalriza.blockachameleon.net.ModNet;
import net.dalriza.blockachameleon.net.OpenSetupPayload;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Opens the setup screen for the host (op); anyone else is refused. */
public class SetupBlock extends Block {
    public SetupBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Client-side players are not ServerPlayer, so this check also keeps the send on the
        // server; a refused player gets SUCCESS but no payload.
        if (player instanceof ServerPlayer sp && !ModNet.deniedSetup(sp)) {
            ServerPlayNetworking.send(sp, OpenSetupPayload.current());
        }
        return InteractionResult.SUCCESS;
    }
}
