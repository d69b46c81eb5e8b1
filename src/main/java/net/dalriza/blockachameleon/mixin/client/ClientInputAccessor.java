/*
 * Lets mod code replace the client input's movement vector through a setter that Mixin generates
 * for the named field.
 */
package net.dalriza.blockachameleon.mixin.client;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Setter for {@link ClientInput}'s walking vector. */
@Mixin(ClientInput.class)
public interface ClientInputAccessor {

    @Accessor("moveVector")
    void blockachameleon$setMoveVector(Vec2 vec);
}
