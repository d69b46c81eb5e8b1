// Stand-in for Minecraft's SoundManager: a played sound prints one line.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.println("[client sound] " + sound.sound().location());
    }
}
