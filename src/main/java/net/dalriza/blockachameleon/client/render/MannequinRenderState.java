/*
 * Carries a mannequin's pose id, camouflage block id (null gives the white canvas) and facing from
 * extraction to submit; facing starts as north.
 */
package net.dalriza.blockachameleon.client.render;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

/** Per-frame snapshot of a mannequin block entity. */
public class MannequinRenderState extends BlockEntityRenderState {
    public int poseId;
    public Identifier camoBlockId;
    public Direction facing = Direction.NORTH;
}
