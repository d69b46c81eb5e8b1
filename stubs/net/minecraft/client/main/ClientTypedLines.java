// Stand-in for a person at the client's keyboard and mouse: the client start's typed lines (see shared/HOST.md).
package net.minecraft.client.main;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TypedLines;
import net.minecraft.server.level.ServerPlayer;

/**
 * Turns typed lines into client input: keys, clicks, drags and scrolls go to the open screen, or
 * else to the key mappings and the mouse handler, and any other word falls through to the server's
 * handling. Unlike real GLFW input, every key event it builds carries scancode 0 and every button
 * event window handle 0. The pointer lives in the mouse handler's bc$x and bc$y, which clicks and
 * drags update and which frames and scrolls read.
 */
public class ClientTypedLines extends TypedLines {
    private final Minecraft minecraft;
    private int modifiers;
    private int heldButton;

    public ClientTypedLines(Minecraft minecraft, MinecraftServer server) {
        super(server, server.createCommandSourceStack());
        this.minecraft = minecraft;
    }

    private ServerPlayer self() { return minecraft.getConnection().bc$serverPlayer(); }

    @Override
    public boolean handle(String raw) {
        String line = raw.trim();
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "key" -> key(w);
            case "mouse" -> minecraft.mouseHandler.bc$turn(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
            case "click" -> click(w);
            case "drag" -> mouse(w, "drag");
            case "up" -> mouse(w, "up");
            case "scroll" -> {
                if (minecraft.screen != null) minecraft.screen.mouseScrolled(minecraft.mouseHandler.bc$x, minecraft.mouseHandler.bc$y, 0, Double.parseDouble(w[1]));
            }
            case "type" -> {
                String text = line.length() > 4 ? line.substring(5) : "";
                if (minecraft.screen != null) text.codePoints().forEach(c -> minecraft.screen.charTyped(new CharacterEvent(c, modifiers)));
            }
            case "esc" -> key(new String[] {"key", "ESCAPE"});
            case "guiscale" -> {
                if (w.length < 2 || !w[1].matches("\\d{1,2}")) {
                    System.out.println("[client] Usage: guiscale N (0 = auto)");
                    return true;
                }
                minecraft.options.guiScale().set(Integer.parseInt(w[1]));
                minecraft.resizeDisplay();
                System.out.println("[client] GUI " + minecraft.getWindow().getGuiScaledWidth() + "x" + minecraft.getWindow().getGuiScaledHeight());
            }
            case "frame" -> minecraft.gameRenderer.render(DeltaTracker.ONE, (int) minecraft.mouseHandler.bc$x,
                    (int) minecraft.mouseHandler.bc$y, true);
            default -> { return super.handle(raw); }
        }
        return true;
    }

    /** A game tick: the server, then this client. */
    @Override
    protected void tick() {
        super.tick();
        minecraft.bc$tick();
    }

    /** A bare "/…" line is the local player's command. */
    @Override
    protected void consoleCommand(String line) {
        minecraft.getConnection().sendCommand(line);
    }

    /** The local player's clicks go through the client, as a real click does. */
    @Override
    protected void playerAction(ServerPlayer p, String verb, String[] a) {
        if (p != self() || !(verb.equals("use") || verb.equals("attack") || verb.equals("release"))) {
            super.playerAction(p, verb, a);
            return;
        }
        MouseButtonInfo button = new MouseButtonInfo(verb.equals("attack") ? 0 : 1, modifiers);
        if (!verb.equals("release")) minecraft.mouseHandler.onButton(0L, button, 1);
        if (!verb.equals("use")) minecraft.mouseHandler.onButton(0L, button, 0);
    }

    public void stop() {
        minecraft.bc$disconnect();
        server.stopServer();
    }

    private void key(String[] w) {
        int key = keyCode(w.length > 1 ? w[1] : "");
        if (key < 0) {
            System.out.println("[client] Unknown key " + (w.length > 1 ? w[1] : "") + " (GLFW names: B, H, F4, LEFT_SHIFT, ESCAPE...)");
            return;
        }
        boolean down = w.length < 3 || w[2].equals("down");
        boolean up = w.length < 3 || w[2].equals("up");
        int bit = key == GLFW.GLFW_KEY_LEFT_CONTROL || key == GLFW.GLFW_KEY_RIGHT_CONTROL ? GLFW.GLFW_MOD_CONTROL
                : key == GLFW.GLFW_KEY_LEFT_SHIFT || key == GLFW.GLFW_KEY_RIGHT_SHIFT ? GLFW.GLFW_MOD_SHIFT : 0;
        if (down) {
            modifiers |= bit;
            Screen screen = minecraft.screen;
            if (screen != null) screen.keyPressed(new KeyEvent(key, 0, modifiers));
            else KeyMapping.set(InputConstants.Type.KEYSYM, key, true);
        }
        if (up) {
            modifiers &= ~bit;
            if (minecraft.screen != null) minecraft.screen.keyReleased(new KeyEvent(key, 0, modifiers));
            KeyMapping.set(InputConstants.Type.KEYSYM, key, false);
        }
    }

    /** GLFW_KEY_name's value, read from GLFW's class file (loading GLFW would load its natives). */
    private static int keyCode(String name) {
        String field = "GLFW_KEY_" + name.toUpperCase(java.util.Locale.ROOT);
        int[] code = {-1};
        try (java.io.InputStream in = GLFW.class.getClassLoader().getResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            new org.objectweb.asm.ClassReader(in).accept(new org.objectweb.asm.ClassVisitor(org.objectweb.asm.Opcodes.ASM9) {
                @Override
                public org.objectweb.asm.FieldVisitor visitField(int access, String n, String d, String sig, Object value) {
                    if (n.equals(field) && value instanceof Integer i) code[0] = i;
                    return null;
                }
            }, org.objectweb.asm.ClassReader.SKIP_CODE);
        } catch (java.io.IOException e) {
            return -1;
        }
        return code[0];
    }

    /** click X Y [BUTTON]: to the open screen; with none, a click in the world (press and release). */
    private void click(String[] w) {
        heldButton = w.length > 3 ? Integer.parseInt(w[3]) : 0;
        if (minecraft.screen == null) {
            MouseButtonInfo button = new MouseButtonInfo(heldButton, modifiers);
            minecraft.mouseHandler.onButton(0L, button, 1);
            minecraft.mouseHandler.onButton(0L, button, 0);
            return;
        }
        if (outside(w)) return;
        minecraft.mouseHandler.bc$x = Double.parseDouble(w[1]);
        minecraft.mouseHandler.bc$y = Double.parseDouble(w[2]);
        minecraft.screen.mouseClicked(new MouseButtonEvent(minecraft.mouseHandler.bc$x, minecraft.mouseHandler.bc$y,
                new MouseButtonInfo(heldButton, modifiers)), false);
    }

    /** The pointer can't leave the window: a point outside the GUI does nothing. */
    private boolean outside(String[] w) {
        double x = Double.parseDouble(w[1]), y = Double.parseDouble(w[2]);
        int width = minecraft.getWindow().getGuiScaledWidth(), height = minecraft.getWindow().getGuiScaledHeight();
        if (x >= 0 && y >= 0 && x < width && y < height) return false;
        System.out.println("[client] " + w[1] + " " + w[2] + " is outside the " + width + "x" + height + " GUI");
        return true;
    }

    private void mouse(String[] w, String what) {
        if (outside(w)) return;
        double x = Double.parseDouble(w[1]), y = Double.parseDouble(w[2]);
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(heldButton, modifiers));
        if (minecraft.screen != null) {
            if (what.equals("drag")) minecraft.screen.mouseDragged(event, x - minecraft.mouseHandler.bc$x, y - minecraft.mouseHandler.bc$y);
            else minecraft.screen.mouseReleased(event);
        }
        minecraft.mouseHandler.bc$x = x;
        minecraft.mouseHandler.bc$y = y;
    }
}
