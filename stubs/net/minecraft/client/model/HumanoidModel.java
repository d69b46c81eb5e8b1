// Stand-in for Minecraft's HumanoidModel: head, body, arms and legs, turned by the look and swung by walking.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<T extends HumanoidRenderState> extends Model<T> {
    private static final float DEG = (float) (Math.PI / 180.0);

    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        this.head = root.getChild("head");
        this.hat = head.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    @Override
    public void setupAnim(T state) {
        super.setupAnim(state);
        head.yRot = state.yRot * DEG;
        head.xRot = state.xRot * DEG;
        // Only the look and the walk swing are set here. The game's model also poses crouching,
        // riding, attack swings and the idle sway of the arms, and none of these is applied in
        // this stub.
        float swing = state.walkAnimationPos * 0.6662F;
        float speed = state.walkAnimationSpeed;
        rightArm.xRot = (float) Math.cos(swing + Math.PI) * speed;
        leftArm.xRot = (float) Math.cos(swing) * speed;
        rightLeg.xRot = (float) Math.cos(swing) * 1.4F * speed;
        leftLeg.xRot = (float) Math.cos(swing + Math.PI) * 1.4F * speed;
        poseArm(rightArm, state.rightArmPose);
        poseArm(leftArm, state.leftArmPose);
    }

    private static void poseArm(ModelPart arm, ArmPose pose) {
        if (pose == ArmPose.ITEM) arm.xRot = arm.xRot * 0.5F - (float) Math.PI / 10.0F;
    }

    public enum ArmPose { EMPTY, ITEM }
}
