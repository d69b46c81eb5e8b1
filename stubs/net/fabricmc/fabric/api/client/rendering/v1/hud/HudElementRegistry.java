// Stand-in for Fabric API's HudElementRegistry: an ordered list of HUD elements; the vanilla ones draw nothing.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {}

    private record Entry(Identifier id, HudElement element) {}

    /** Drawn first to last; starts with the vanilla layers the mod anchors to, in vanilla order. */
    private static final List<Entry> ELEMENTS = new ArrayList<>(List.of(
            new Entry(VanillaHudElements.MISC_OVERLAYS, (g, d) -> {}),
            new Entry(VanillaHudElements.CHAT, (g, d) -> {})));

    /**
     * This stub has only addLast and attachElementBefore; Fabric also offers addFirst,
     * attachElementAfter, replaceElement and removeElement.
     */
    public static void addLast(Identifier id, HudElement element) {
        checkNew(id);
        ELEMENTS.add(new Entry(id, element));
    }

    public static void attachElementBefore(Identifier beforeThis, Identifier id, HudElement element) {
        checkNew(id);
        for (int i = 0; i < ELEMENTS.size(); i++) {
            if (ELEMENTS.get(i).id().equals(beforeThis)) {
                ELEMENTS.add(i, new Entry(id, element));
                return;
            }
        }
        throw new IllegalArgumentException("No HUD element " + beforeThis + " to attach " + id + " before");
    }

    private static void checkNew(Identifier id) {
        for (Entry e : ELEMENTS) {
            if (e.id().equals(id)) throw new IllegalArgumentException("HUD element " + id + " is already registered");
        }
    }

    /** Stand-in: draws every registered HUD element, in order. */
    public static void bc$extractAll(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        for (Entry e : List.copyOf(ELEMENTS)) e.element().extractRenderState(graphics, delta);
    }
}
