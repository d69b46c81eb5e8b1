package net.dalriza.blockachameleon.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * Client-side canvas: a 64x64 ARGB pixel grid, kept in sync by the {@code CanvasPayload}
 * the server sends, plus the GPU texture it renders with.
 *
 * <p>Client-only — never instantiated on a dedicated server.</p>
 */
public class ClientCanvas {

    /**
     * 64x64 matches the standard player skin layout, which seedFromOwnSkin copies 1:1.
     */
    public static final int WIDTH  = 64;
    public static final int HEIGHT = 64;

    private final UUID owner;
    /** ARGB pixels, index = y * WIDTH + x. */
    private final int[] pixels;

    private Identifier textureId;
    private DynamicTexture texture;
    /** {@code true} when {@link #pixels} changed since the last GPU upload. */
    private boolean dirty = true;

    public ClientCanvas(UUID owner) {
        this.owner = owner;
        this.pixels = new int[WIDTH * HEIGHT];
        resetToBlank();
    }

    // ----- pixel data -----

    /** Blanks the doll to an opaque white body fill and clears the regions outside it. */
    public void resetToBlank() {
        fillBody(0xFFFFFFFF);
    }

    /** Fills the whole grid with {@code argb} (alpha forced opaque), then clears the regions outside the body fill. */
    public void fillBody(int argb) {
        // Alpha is forced opaque: 0x00336699 becomes 0xFF336699.
        Arrays.fill(pixels, 0xFF000000 | (argb & 0x00FFFFFF));
        // These rectangles are zeroed to fully transparent. Bounds are half-open, so (32, 0, 64,
        // 16) clears x 32..63 and y 0..15.
        clearRect(32, 0, WIDTH, 16);
        clearRect(0, 32, WIDTH, 48);
        clearRect(0, 48, 16, HEIGHT);
        clearRect(48, 48, WIDTH, HEIGHT);
        dirty = true;
    }

    /**
     * No bounds checks: callers must pass x1 <= WIDTH and y1 <= HEIGHT.
     */
    private void clearRect(int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) pixels[y * WIDTH + x] = 0;
    }

    /**
     * This is the live array, not a copy. Writes through it don't set dirty, so the texture won't
     * re-upload until something else marks it.
     */
    public int[] pixels() { return pixels; }

    /**
     * x is not range-checked: x = 64 reads the first pixel of the next row.
     */
    public int get(int x, int y) { return pixels[y * WIDTH + x]; }

    /** Sets a pixel and marks the texture dirty if it changed. */
    public void set(int x, int y, int argb) {
        // Unchanged pixels leave dirty alone, so strokes over the same colour don't force an
        // upload.
        int idx = y * WIDTH + x;
        if (pixels[idx] != argb) { pixels[idx] = argb; dirty = true; }
    }

    /** Replaces all pixels (from a server sync) and marks the texture dirty. */
    public void setAll(int[] src) {
        // A shorter src leaves the tail pixels as they were; a longer one is cut to 4096 entries.
        System.arraycopy(src, 0, pixels, 0, Math.min(src.length, pixels.length));
        dirty = true;
    }

    /**
     * Unlike fillBody, the value is stored as given, alpha included, and no regions are cleared.
     */
    public void fill(int argb) {
        Arrays.fill(pixels, argb);
        dirty = true;
    }

    /**
     * Seeds this canvas with the LOCAL player's current skin so their own doll starts looking
     * like them: the skin is copied at 1:1 up to 64x64; pixels outside a smaller skin keep
     * their current values.
     *
     * @return true if the skin was read and seeded; false if it couldn't be.
     */
    public boolean seedFromOwnSkin() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return false;
        Identifier skinId = mc.player.getSkin().body().texturePath();
        Optional<Resource> res =
                mc.getResourceManager().getResource(skinId);
        // If the skin is absent from the resource manager, nothing is seeded.
        if (res.isEmpty()) return false;
        try (InputStream in = res.get().open()) {
            NativeImage img = NativeImage.read(in);
            // Clamped to the canvas: a 64x32 skin fills rows 0..31 only.
            int w = Math.min(WIDTH, img.getWidth()), h = Math.min(HEIGHT, img.getHeight());
            for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
                pixels[y * WIDTH + x] = img.getPixel(x, y);
            }
            img.close();
            dirty = true;
            return true;
        } catch (Exception e) {
            // Any read failure returns false; rows copied before the failure stay.
            return false;
        }
    }

    // ----- GPU texture -----

    /** Lazily creates the texture, uploads any pending pixel changes, and returns its id. */
    public Identifier ensureTexture() {
        // On the first call the image is built from the current pixels and registered as
        // canvas/<owner>, so it is already up to date.
        if (texture == null) {
            NativeImage image = new NativeImage(WIDTH, HEIGHT, false);
            writeInto(image);
            texture = new DynamicTexture(() -> "blockachameleon_canvas_" + owner, image);
            textureId = BlockaChameleon.id("canvas/" + owner);
            Minecraft.getInstance().getTextureManager().register(textureId, texture);
            dirty = false;
        } else if (dirty) {
            // Later calls reuse the texture's own image and upload only after a change.
            writeInto(texture.getPixels());
            texture.upload();
            dirty = false;
        }
        return textureId;
    }

    /** Releases the GPU texture (call on cleanup). */
    public void close() {
        if (texture != null) {
            if (textureId != null) Minecraft.getInstance().getTextureManager().release(textureId);
            texture.close();
            texture = null;
            // With the texture gone, the next ensureTexture builds and registers a fresh one.
            dirty = true;
        }
    }

    /** Copies {@link #pixels} (ARGB) into the NativeImage via setPixelABGR. */
    private void writeInto(NativeImage image) {
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                image.setPixelABGR(x, y, argbToAbgr(pixels[y * WIDTH + x]));
            }
        }
    }

    /** Converts ARGB to ABGR: alpha<<24 | blue<<16 | green<<8 | red. */
    private static int argbToAbgr(int argb) {
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Example: 0x80112233 becomes 0x80332211; red and blue swap, while alpha and green stay.
        return (a << 24) | (b << 16) | (g << 8) | r;
    }
}
