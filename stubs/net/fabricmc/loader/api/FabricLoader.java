// Stand-in for Fabric Loader's FabricLoader: where the game and its config live, and the loaded mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.StandInLoader;

public interface FabricLoader {
    static FabricLoader getInstance() { return StandInLoader.get(); }

    Path getGameDir();

    Path getConfigDir();

    EnvType getEnvironmentType();

    Optional<ModContainer> getModContainer(String id);
}
