// Stand-in for Minecraft's DataComponents: the vanilla components the mod sets.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.ChargedProjectiles;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.<Component>builder().build();
    public static final DataComponentType<ChargedProjectiles> CHARGED_PROJECTILES = DataComponentType.<ChargedProjectiles>builder().build();
}
