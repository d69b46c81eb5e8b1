/*
 * Fabric mod entry point that registers the mod's content and networking, unpacks world template
 * files, loads stored maps and registers commands, then hooks three handlers that run at the end
 * of every server tick. The id helper builds the namespaced identifiers that the registration code
 * uses, so every registered object lives under the MOD_ID namespace.
 */
package net.dalriza.blockachameleon;

import net.dalriza.blockachameleon.block.ModBlocks;
import net.dalriza.blockachameleon.camo.CamoState;
import net.dalriza.blockachameleon.camo.HideState;
import net.dalriza.blockachameleon.entity.ModEntities;
import net.dalriza.blockachameleon.game.GameCommands;
import net.dalriza.blockachameleon.game.MapStore;
import net.dalriza.blockachameleon.game.WorldTemplate;
import net.dalriza.blockachameleon.item.ModDataComponents;
import net.dalriza.blockachameleon.item.ModItems;
import net.dalriza.blockachameleon.net.ModNet;
import net.dalriza.blockachameleon.sound.ModSounds;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockaChameleon implements ModInitializer {
    /**
     * Used both as the registry namespace in id and as the logger name.
     */
    public static final String MOD_ID = "blockachameleon";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        ModItems.init();
        ModDataComponents.init();
        ModEntities.init();
        ModSounds.init();
        // ModBlocks.init has an empty body; calling it only forces the class to load, which runs
        // its static fields and so registers its blocks, block items and block entity types.
        ModBlocks.init();
        ModNet.init();
        WorldTemplate.extractConfig();
        WorldTemplate.extractServerWorld();
        MapStore.load();
        GameCommands.init();
        // Listeners on the same event run in the order they are registered, so CamoState.tick runs
        // before HideState.tick within each tick.
        ServerTickEvents.END_SERVER_TICK.register(CamoState::tick);
        ServerTickEvents.END_SERVER_TICK.register(HideState::tick);
        // Give every player a permanent, hidden saturation effect (re-applied if it is ever missing).
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // The check keeps the effect from being replaced every tick; a player who already
                // has a finite saturation effect keeps it until it expires, and the infinite one
                // is added on the next tick after that.
                if (!p.hasEffect(MobEffects.SATURATION)) {
                    // Duration -1 is the infinite duration and amplifier 0 is level I; the three
                    // false flags turn off ambient, particles and the HUD icon.
                    p.addEffect(new MobEffectInstance(MobEffects.SATURATION, -1, 0, false, false, false));
                }
            }
        });
        LOGGER.info("BlockaChameleon loaded — get sampling and start hiding!");
    }

    /**
     * For example, id("mannequin") yields blockachameleon:mannequin.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
