package net.dalriza.blockachameleon.client.render;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

/**
 * The only thing the marker renderer needs — {@code show} — snapshotted here
 * so the frame is drawn from render state, not the world.
 */
public class PhaseMarkerRenderState extends BlockEntityRenderState {
    public boolean show;
}
