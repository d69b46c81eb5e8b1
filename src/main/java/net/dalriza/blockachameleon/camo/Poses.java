package net.dalriza.blockachameleon.camo;

/**
 * The hider pose ids (see {@link PoseState}).
 */
public final class Poses {

    private Poses() {}

    public static final int NONE = 0;
    public static final int T_POSE = 1;
    public static final int ZOMBIE = 2;
    public static final int WAVE = 3;
    public static final int HANDS_UP = 4;
    public static final int STAR = 5;
    public static final int LIFT = 6;
    public static final int LIE_FLAT = 7;
    public static final int FETAL = 8;
    public static final int LOUNGE = 9;
    public static final int SKULL = 10;
    public static final int REST = 11;

    /** Total pose count. */
    public static final int COUNT = 12;

    /** Whether the pose is one of the grounded poses (lie flat, lounge, skull, rest). */
    public static boolean isGrounded(int pose) {
        return pose == LIE_FLAT || pose == LOUNGE || pose == SKULL || pose == REST;
    }
}
