/*
 * Block entity that stores a pose number and an optional camouflage block identifier, saves both,
 * and pushes every change to clients. Each setter calls sync, which marks the entity dirty and, on
 * the server, sends a block update. The update packet and the update tag both build their data
 * through saveAdditional, so clients receive exactly the fields that are saved.
 */
package net.dalriza.blockachameleon.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class MannequinBlockEntity extends BlockEntity {

    private int poseId = 0;
    /**
     * Null means no camouflage block is set; it is then left out of saved data.
     */
    private Identifier camoBlockId;

    public MannequinBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.MANNEQUIN_BE, pos, state);
    }

    public int getPoseId() {
        return poseId;
    }

    public Identifier getCamoBlockId() {
        return camoBlockId;
    }

    public void setPoseId(int poseId) {
        this.poseId = poseId;
        sync();
    }

    public void setCamoBlockId(Identifier camoBlockId) {
        this.camoBlockId = camoBlockId;
        sync();
    }

    /**
     * level is null until the entity is placed in a world, so values set before that are only
     * marked as changed and reach clients through the normal chunk data.
     */
    private void sync() {
        setChanged();
        // Only the server sends the block update; on the client the setters just change local
        // state.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Pose", poseId);
        if (camoBlockId != null) {
            output.putString("Camo", camoBlockId.toString());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing Pose entry falls back to 0, the same as the field's default.
        poseId = input.getIntOr("Pose", 0);
        // A missing entry or a string that tryParse cannot read both leave camoBlockId null.
        camoBlockId = input.getString("Camo").map(Identifier::tryParse).orElse(null);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reuses the saved fields as the initial chunk sync data, so Pose and Camo reach a client
        // as soon as it loads the chunk.
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
