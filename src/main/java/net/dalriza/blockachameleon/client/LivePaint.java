package net.dalriza.blockachameleon.client;

import net.dalriza.blockachameleon.item.ModItems;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Hold the pencil + right-click in the world -> open the paint doll screen.
 * The screen opens once per press of the use key, only when no other screen
 * is open.
 */
public final class LivePaint {
    private LivePaint() {}

    private static boolean prevUseDown;

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(LivePaint::onTick);
    }

    private static void onTick(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null) { prevUseDown = false; return; }
        if (player.getMainHandItem().getItem() != ModItems.CHAMELEON_PENCIL) {
            prevUseDown = false;
            return;
        }

        boolean useDown = mc.options.keyUse.isDown();
        if (useDown && !prevUseDown && mc.screen == null) {
            mc.setScreen(new PaintDollScreen());
        }
        prevUseDown = useDown;
    }
}
