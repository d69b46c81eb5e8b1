// Stand-in for Minecraft's Camera: placed at the camera entity's eyes each frame.
package net.minecraft.client;

import org.joml.Matrix4f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        if (entity != null) alignWithEntity(partialTick);
    }

    /** Eyes of the camera entity, looking where it looks. */
    public void alignWithEntity(float partialTick) {
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(entity.getX(), entity.getEyeY(), entity.getZ());
    }

    protected void setPosition(double x, double y, double z) { position = new Vec3(x, y, z); }

    protected void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Entity getEntity() { return entity; }

    public Vec3 position() { return position; }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public float getFov() { return 70.0F; }

    /** Perspective times view rotation (the view looks along -Z, turned by yaw and pitch). */
    public Matrix4f getViewRotationProjectionMatrix(Matrix4f dest) {
        Minecraft mc = Minecraft.getInstance();
        float aspect = (float) mc.getWindow().getGuiScaledWidth() / mc.getWindow().getGuiScaledHeight();
        return dest.setPerspective((float) Math.toRadians(getFov()), aspect, 0.05F, 1000.0F)
                .rotateX((float) Math.toRadians(xRot)).rotateY((float) Math.toRadians(yRot + 180.0F));
    }
}
