package net.dalriza.blockachameleon.client.render;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;

/** Per-frame snapshot for the seeker aura, with one flag per horizontal face. */
public class SeekerAuraRenderState extends BlockEntityRenderState {
    /** Per-face flags; all faces are on by default. */
    public boolean north = true, east = true, south = true, west = true;
}
