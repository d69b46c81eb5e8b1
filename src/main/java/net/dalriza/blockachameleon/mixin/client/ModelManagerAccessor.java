/*
 * Lets other code read the model manager's private atlas manager by casting a ModelManager to this
 * interface, with Mixin generating the getter.
 */
package net.dalriza.blockachameleon.mixin.client;

import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.sprite.AtlasManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the {@link ModelManager}'s {@code atlasManager} field.
 */
@Mixin(ModelManager.class)
public interface ModelManagerAccessor {
    @Accessor("atlasManager")
    AtlasManager mecha$atlasManager();
}
