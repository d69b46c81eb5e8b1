// Stand-in for Minecraft's Bootstrap: registers the vanilla content before any mod loads.
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {}

    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Blocks.AIR.getClass();
        EntityType.PAINTING.getClass();
        Items.AIR.getClass();
    }
}
