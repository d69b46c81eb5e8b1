// Stand-in for Minecraft's LivingEntityRenderState: body and head turn, walk animation, scale.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
    public float scale = 1.0F;
    public float walkAnimationPos;
    public float walkAnimationSpeed;
    public float wornHeadAnimationPos;
    public boolean isInvisibleToPlayer;
}
