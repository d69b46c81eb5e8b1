/*
 * Integer pose stored on avatar objects, with a setter and getter.
 */
package net.dalriza.blockachameleon.client;

public interface PosedAvatar {
    void mecha$setPose(int pose);

    int mecha$getPose();
}
