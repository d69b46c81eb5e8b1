// Stand-in for Minecraft's Attributes: the ones the mod reads or changes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    private Attributes() {}

    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute("max_health", 20.0, 1.0, 1024.0));
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute("movement_speed", 0.7, 0.0, 1024.0));
    public static final Holder<Attribute> SCALE = Holder.direct(new Attribute("scale", 1.0, 0.0625, 16.0));
}
