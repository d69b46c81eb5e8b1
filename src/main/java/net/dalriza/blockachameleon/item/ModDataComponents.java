/*
 * Registers a persistent integer AMMO data component under the mod's id so gun stacks save their
 * remaining shots. Registration happens in the static initializer; init only logs, and calling it
 * makes the class load, which runs that registration.
 */
package net.dalriza.blockachameleon.item;

import com.mojang.serialization.Codec;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;

public class ModDataComponents {
    /** Current shots remaining in the gun. */
    public static final DataComponentType<Integer> AMMO = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE,
            BlockaChameleon.id("ammo"),
            DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .build()
    );

    public static void init() {
        BlockaChameleon.LOGGER.info("Data components registered!");
    }
}
