/*
 * Poses the player model for a numeric pose id in two independent halves: applyLimbs sets part
 * rotations in radians on the model, and applyBody adds a whole-body rotation to the pose stack
 * for the lying poses. A pose id that neither method matches leaves both the model and the stack
 * unchanged. Parts that a case does not name keep whatever rotation they already had.
 */
package net.dalriza.blockachameleon.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.dalriza.blockachameleon.camo.Poses;
import net.minecraft.client.model.player.PlayerModel;

import org.joml.Quaternionf;

/**
 * Shared limb and body poses for the standard player rig.
 */
public final class PoseRig {
    /**
     * Used twice: as a leg splay angle in radians for STAR and LIE_FLAT, and as an upward offset
     * in pose-stack units for LOUNGE.
     */
    private static final float SIDE_LIE_LIFT = 0.35f;

    private PoseRig() {
    }

    public static void applyLimbs(PlayerModel model, int pose) {
        final float halfPi = (float) (Math.PI / 2);
        switch (pose) {
            // NONE only clears the arm roll; arm pitch and yaw, and all leg and head angles, stay
            // as they are.
            case Poses.NONE -> {
                model.rightArm.zRot = 0f;
                model.leftArm.zRot = 0f;
            }
            case Poses.T_POSE -> {
                model.rightArm.setRotation(0f, 0f, halfPi);
                model.leftArm.setRotation(0f, 0f, -halfPi);
            }
            case Poses.ZOMBIE -> {
                model.rightArm.setRotation(-halfPi, 0f, 0f);
                model.leftArm.setRotation(-halfPi, 0f, 0f);
            }
            case Poses.WAVE -> {
                // 3π/4 rad is 135°, so only the right arm rises part way; the left arm keeps its
                // current rotation.
                model.rightArm.setRotation(0f, 0f, (float) (Math.PI * 3.0f / 4.0f));
            }
            // 2.7 rad is about 155° and LIFT's 3.05 rad about 175°, both just short of the half
            // turn (π) that points an arm straight up.
            case Poses.HANDS_UP -> {
                model.rightArm.setRotation(0f, 0f, 2.7f);
                model.leftArm.setRotation(0f, 0f, -2.7f);
            }
            // LIE_FLAT shares the star limbs; applyBody then tips the whole body flat.
            case Poses.STAR, Poses.LIE_FLAT -> {
                model.rightArm.setRotation(0f, 0f, 2.0f);
                model.leftArm.setRotation(0f, 0f, -2.0f);
                model.rightLeg.setRotation(0f, 0f, SIDE_LIE_LIFT);
                model.leftLeg.setRotation(0f, 0f, -SIDE_LIE_LIFT);
            }
            case Poses.LIFT -> {
                model.rightArm.setRotation(0f, 0f, 3.05f);
                model.leftArm.setRotation(0f, 0f, -3.05f);
            }
            case Poses.FETAL -> {
                // 1.5708 is π/2 written out, so arms and legs swing a quarter turn forward while
                // the head pitches a quarter turn the opposite way.
                model.rightLeg.setRotation(-1.5708f, 0f, 0f);
                model.leftLeg.setRotation(-1.5708f, 0f, 0f);
                model.rightArm.setRotation(-1.5708f, 0f, 0f);
                model.leftArm.setRotation(-1.5708f, 0f, 0f);
                model.head.setRotation(1.5708f, 0f, 0f);
            }
            case Poses.LOUNGE -> {
                model.rightArm.setRotation(0f, 0f, 0f);
                // -3.1416 is about -π, a half turn of the left arm, while the right arm stays at
                // zero.
                model.leftArm.setRotation(0f, 0f, -3.1416f);
                model.rightLeg.setRotation(0f, 0f, 0f);
                model.leftLeg.setRotation(0f, 0f, 0f);
            }
            case Poses.SKULL -> {
                model.rightArm.setRotation(-1.25f, -0.6f, 0f);
                model.leftArm.setRotation(-1.4f, 0.6f, 0f);
                model.rightLeg.setRotation(0f, 0f, 0f);
                model.leftLeg.setRotation(0f, 0f, 0f);
            }
            case Poses.REST -> {
                model.rightArm.setRotation(0f, 0f, 0f);
                model.leftArm.setRotation(0f, 0f, 0f);
                model.rightLeg.setRotation(0f, 0f, 0f);
                model.leftLeg.setRotation(0f, 0f, 0f);
            }
            default -> {
            }
        }
    }

    public static void applyBody(PoseStack poseStack, int pose) {
        // The lying poses rotate about this height; each case translates first, so rotateAround
        // pivots in the already shifted frame.
        float pivotY = 1.0f;
        switch (pose) {
            case Poses.LIE_FLAT, Poses.SKULL, Poses.REST ->
            {
                // Translate to body Y=0, then pitch -90 deg around the pivot.
                poseStack.translate(0f, -pivotY, 0f);
                poseStack.rotateAround(new Quaternionf().rotateX((float) Math.toRadians(-90.0)), 0f, pivotY, 0f);
            }
            case Poses.FETAL -> { // Pitch -90 deg around the hip.
                float hipPivot = 0.75f;
                // No downward shift here, so the body folds about y = 0.75 where it stands.
                poseStack.rotateAround(new Quaternionf().rotateX((float) Math.toRadians(-90.0)), 0f, hipPivot, 0f);
            }
            case Poses.LOUNGE -> { // Roll 90 deg around the pivot, raised by SIDE_LIE_LIFT.
                // The drop is -1.0 + 0.35 = -0.65, so the rolled body sits 0.35 higher than the
                // flat poses.
                poseStack.translate(0f, -pivotY + SIDE_LIE_LIFT, 0f);
                poseStack.rotateAround(new Quaternionf().rotateZ((float) Math.toRadians(90.0)), 0f, pivotY, 0f);
            }
            default -> {
            }
        }
    }
}
