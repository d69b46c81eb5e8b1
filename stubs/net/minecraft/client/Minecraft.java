// Stand-in for Minecraft's client: the local player and its level, the open screen, and the frame.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.server.Interactions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public int missTime;
    private ClientPacketListener connection;
    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final net.minecraft.client.color.block.BlockColors blockColors = new net.minecraft.client.color.block.BlockColors();
    private final ResourceManager resourceManager = new ResourceManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);

    private final Thread thread = Thread.currentThread();
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            KeyMapping.releaseAll();
            mouseHandler.bc$center();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** The GUI Scale option changed: the GUI takes its new size, the cursor stays put, an open screen is laid out again. */
    public void resizeDisplay() {
        int before = window.getGuiScale();
        window.setGuiScale(window.calculateScale(options.guiScale().get()));
        mouseHandler.bc$x = mouseHandler.bc$x * before / window.getGuiScale();
        mouseHandler.bc$y = mouseHandler.bc$y * before / window.getGuiScale();
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Runs the task on the client thread: at once when already on it, else at the start of the next client tick. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public ClientPacketListener getConnection() { return connection; }

    // --- the stand-in's singleplayer: join the integrated server, tick, click ---

    /** Joins the integrated server as an op, as singleplayer does, and makes the client's level and player. */
    public void bc$join(MinecraftServer server, String name) {
        connection = new ClientPacketListener(this);
        ServerPlayer self = server.getPlayerList().join(name, true, connection::bc$handle);
        level = new ClientLevel(server.overworld());
        player = new LocalPlayer(level, new GameProfile(self.getUUID(), name), connection, new KeyboardInput(options));
        player.snapTo(self.getX(), self.getY(), self.getZ(), self.getYRot(), self.getXRot());
        level.addFreshEntity(player);
        connection.bc$ready(self);
        level.bc$sync(self, player);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, this);
    }

    public void bc$disconnect() {
        if (connection == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        setScreen(null);
    }

    /** One client tick: the level follows the server, then keys, the player's move and END_CLIENT_TICK. */
    public void bc$tick() {
        bc$awaitBackgroundWork();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (player != null) {
            connection.bc$syncPlayers();
            level.bc$sync(connection.bc$serverPlayer(), player);
            if (missTime > 0) missTime--;
            if (screen != null) screen.tick();
            if (screen == null) handleKeybinds();
            player.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        // The game draws frames all the time; the stand-in draws one quietly after each tick.
        gameRenderer.render(DeltaTracker.ONE, (int) mouseHandler.bc$x, (int) mouseHandler.bc$y, false);
    }

    /**
     * Background work the mod started (CompletableFuture.runAsync: the common pool, or a thread per task on a
     * small machine) finishes before the next client tick, so each run prints the same.
     */
    private void bc$awaitBackgroundWork() {
        java.util.concurrent.ForkJoinPool.commonPool().awaitQuiescence(5, java.util.concurrent.TimeUnit.SECONDS);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t != thread && !t.isDaemon() && t.getName().startsWith("Thread-") && t.getThreadGroup() == thread.getThreadGroup()) {
                try {
                    t.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Attack and use clicks reach the server as the game's packets would: on what the player looks at; a spectator's number keys page its menu. */
    private void handleKeybinds() {
        ServerPlayer self = connection.bc$serverPlayer();
        connection.bc$sendMovement(player);
        while (options.keyAttack.consumeClick()) Interactions.attack(self);
        while (options.keyUse.consumeClick()) Interactions.use(self);
        for (int i = 0; i < 9; i++) {
            while (options.keyHotbarSlots[i].consumeClick()) if (player.isSpectator()) gui.getSpectatorGui().onHotbarSelected(i);
        }
        if (!options.keyUse.isDown() && self.isUsingItem()) self.releaseUsingItem();
    }

    public Window getWindow() { return window; }

    public Overlay getOverlay() { return null; }

    public Entity getCameraEntity() { return player; }

    public SoundManager getSoundManager() { return soundManager; }

    public TextureManager getTextureManager() { return textureManager; }

    public ModelManager getModelManager() { return modelManager; }

    public net.minecraft.client.color.block.BlockColors getBlockColors() { return blockColors; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
}
