package net.dalriza.blockachameleon.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.net.PreviewFramesPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

/**
 * Client-side store of preview filmstrips, received via {@link PreviewFramesPayload}.
 *
 * <p>A map's filmstrip accumulates frame-by-frame into one slot. Frames decode JPEG -> {@link NativeImage}
 * -> {@link DynamicTexture} lazily, on demand, and are cached per frame. The revision stamp detects
 * "this map was re-rendered" so stale slots get replaced.
 */
public final class ClientPreviewCache {

    private ClientPreviewCache() {}

    /** One map's filmstrip, accumulating frame-by-frame. */
    public static final class Anim {
        public final int revision;
        public final int width;
        public final int height;
        /** Raw JPEG bytes per frame, {@code null} until that frame arrives. */
        final byte[][] jpegs;
        /** Count of non-null {@link #jpegs} slots, so {@link #complete} is O(1). */
        int received;

        // Lazily-created GPU resources, one per frame. Both null until the first frame is requested.
        // Slots only ever hold null (not yet decoded) or a live texture.
        private Identifier[] texIds;
        private DynamicTexture[] textures;

        Anim(int revision, int width, int height, int frameCount) {
            this.revision = revision;
            this.width = width;
            this.height = height;
            this.jpegs = new byte[frameCount][];
        }

        public int frameCount() { return jpegs.length; }
        public boolean complete() { return received == jpegs.length; }

        /**
         * Identifier of the GPU texture for frame {@code frame}, decoding + uploading it on first
         * request. Returns {@code null} if that frame has not arrived yet or fails to decode.
         */
        public Identifier texture(int mapId, int frame) {
            if (jpegs[frame] == null) return null;
            if (textures == null) {
                texIds = new Identifier[jpegs.length];
                textures = new DynamicTexture[jpegs.length];
            }
            if (textures[frame] == null) {
                NativeImage img = decode(jpegs[frame]);
                if (img == null) return null;
                // Unique per frame: the TextureManager keeps textures by identifier, so each frame
                // needs its own or every slot would show the last-uploaded one.
                DynamicTexture tex = new DynamicTexture(() -> "blockachameleon_preview_" + mapId + "_" + frame, img) {
                    { this.sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR); }
                };
                Identifier id = BlockaChameleon.id("preview/" + mapId + "_" + revision + "_" + frame);
                Minecraft.getInstance().getTextureManager().register(id, tex);
                textures[frame] = tex;
                texIds[frame] = id;
            }
            return texIds[frame];
        }

        /** Frees this filmstrip's GPU textures. Must be called on the render thread. */
        void release() {
            if (textures == null) return;
            for (int i = 0; i < textures.length; i++) {
                if (textures[i] != null) {
                    Minecraft.getInstance().getTextureManager().release(texIds[i]);
                    textures[i].close();
                    textures[i] = null;
                    texIds[i] = null;
                }
            }
            textures = null;
            texIds = null;
        }
    }

    private static final Map<Integer, Anim> byMap = new HashMap<>();

    /**
     * True if the given map's slot is missing or stale (so the caller should request a render).
     * Replacing a stale slot releases its GPU textures.
     */
    public static boolean needsRequest(int mapId, int revision) {
        Anim a = byMap.get(mapId);
        if (a != null && a.revision == revision) return false;
        if (a != null) { a.release(); byMap.remove(mapId); }
        return true;
    }

    /**
     * Applies one incoming frame payload. A payload for a stale revision of a map replaces the slot;
     * frames for the current revision append.
     */
    public static void accept(PreviewFramesPayload payload) {
        if (payload.frame() < 0 || payload.frame() >= payload.frameCount()
                || payload.frameCount() <= 0
                || payload.frameCount() > 64) {
            return; // malformed / hostile payload
        }
        Anim a = byMap.get(payload.mapId());
        if (a == null || a.revision != payload.revision() || a.frameCount() != payload.frameCount()) {
            if (a != null) a.release();
            a = new Anim(payload.revision(), payload.width(), payload.height(), payload.frameCount());
            byMap.put(payload.mapId(), a);
        }
        if (a.jpegs[payload.frame()] == null) a.received++;
        a.jpegs[payload.frame()] = payload.jpeg();
    }

    /** The accumulating (or complete) filmstrip for a map, or {@code null} if none received. */
    public static Anim get(int mapId) {
        return byMap.get(mapId);
    }

    /** Frees every cached GPU texture (render thread). */
    public static void releaseTextures() {
        for (Anim a : byMap.values()) a.release();
    }

    /** Decodes a JPEG to a {@link NativeImage} (takes ownership). Returns {@code null} on failure. */
    private static NativeImage decode(byte[] jpeg) {
        try {
            BufferedImage bi = ImageIO.read(new ByteArrayInputStream(jpeg));
            if (bi == null) return null;
            int w = bi.getWidth(), h = bi.getHeight();
            NativeImage img = new NativeImage(w, h, false);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int argb = bi.getRGB(x, y);
                    // JPEG has no alpha, so forcing opaque also keeps the NativeImage buffer's alpha
                    // bytes defined instead of whatever the allocator handed back.
                    int abgr = 0xFF000000 | ((argb & 0xFF) << 16) | (argb & 0xFF00) | ((argb >> 16) & 0xFF);
                    img.setPixelABGR(x, y, abgr);
                }
            }
            return img;
        } catch (Throwable t) { // corrupt frame / decoder quirk: fall back, don't crash
            return null;
        }
    }
}
