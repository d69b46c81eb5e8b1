// Stand-in for Minecraft's EntityRenderState: what an entity's renderer needs from it this frame.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class EntityRenderState {
    public static final int NO_OUTLINE = 0;

    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public double distanceToCameraSq;
    public boolean isInvisible;
    public int outlineColor = NO_OUTLINE;
    public int lightCoords = 0xF000F0;
    public Component nameTag;
    public Vec3 nameTagAttachment;
    public final List<ShadowPiece> shadowPieces = new ArrayList<>();

    public boolean appearsGlowing() { return outlineColor != NO_OUTLINE; }

    /** One block-top patch of the entity's shadow. */
    public record ShadowPiece(float relativeX, float relativeY, float relativeZ, float alpha) {}
}
