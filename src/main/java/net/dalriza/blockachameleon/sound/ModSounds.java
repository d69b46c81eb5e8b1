/*
 * Registers two sound events under mod ids when the class loads; init has an empty body, and
 * calling it loads the class.
 */
package net.dalriza.blockachameleon.sound;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
    private ModSounds() {}

    public static final SoundEvent GUN_SHOOT = registerSound("gun_shoot");

    /** A hider's whistle, automatic or on request. */
    public static final SoundEvent WHISTLE = registerSound("whistle");

    private static SoundEvent registerSound(String name) {
        Identifier id = BlockaChameleon.id(name);
        // A variable-range event's hearing distance grows with the volume it is played at.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    public static void init() {}
}
