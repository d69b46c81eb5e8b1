package net.dalriza.blockachameleon;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.StandInLoader;

/**
 * Loads the tests through the stand-in loader, as the client start loads the game (both mixin configs;
 * the dedicated-server tests run on it too): the loader's class loader
 * becomes the context class loader, so test classes and the classes they use are mixed in.
 */
public class GameClassLoaderListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        try {
            // Each launcher session gets a fresh temporary game directory, so runs share no saved
            // state.
            Path gameDir = Files.createTempDirectory("bc-game");
            // The property is set before the loader starts, so StandInGame finds the same
            // directory.
            System.setProperty(StandInGame.GAME_DIR_PROPERTY, gameDir.toString());
            // The loader starts in the client environment. Its class loader becomes the context
            // loader, so tests load their classes through it.
            Thread.currentThread().setContextClassLoader(StandInLoader.start(EnvType.CLIENT, gameDir).gameClassLoader());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
