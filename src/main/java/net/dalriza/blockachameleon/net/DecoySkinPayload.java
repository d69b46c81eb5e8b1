/*
 * Sends a decoy's skin, keyed by the decoy's UUID, or word that it has none. The present flag
 * decides the layout: when it is true, 4096 pixel ints follow, and when it is false, nothing does.
 * The of and remove factories build those two cases.
 */
package net.dalriza.blockachameleon.net;

import java.util.UUID;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A decoy's skin pixels. {@code present} false clears the skin and carries no
 * pixels.
 */
public record DecoySkinPayload(UUID decoyId, boolean present, int[] pixels) implements CustomPacketPayload {
    /**
     * Tied to the canvas size, so decoy skins and player canvases share one 64x64 pixel layout.
     */
    public static final int PIXELS = CanvasPayload.PIXELS;

    public static final CustomPacketPayload.Type<DecoySkinPayload> TYPE =
        new CustomPacketPayload.Type<>(BlockaChameleon.id("decoy_skin"));

    public static final StreamCodec<FriendlyByteBuf, DecoySkinPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> {
            buf.writeUUID(p.decoyId);
            buf.writeBoolean(p.present);
            // Pixels are written only when present is true, so a removal costs 17 bytes instead of
            // 16401.
            if (p.present) {
                for (int i = 0; i < PIXELS; i++) buf.writeInt(p.pixels[i]);
            }
        },
        buf -> {
            UUID decoyId = buf.readUUID();
            boolean present = buf.readBoolean();
            // The absent case returns an empty array rather than null, matching what remove builds
            // on the sending side.
            if (!present) return new DecoySkinPayload(decoyId, false, new int[0]);
            int[] pixels = new int[PIXELS];
            for (int i = 0; i < PIXELS; i++) pixels[i] = buf.readInt();
            return new DecoySkinPayload(decoyId, true, pixels);
        }
    );

    public static DecoySkinPayload of(UUID decoyId, int[] pixels) {
        return new DecoySkinPayload(decoyId, true, pixels);
    }

    public static DecoySkinPayload remove(UUID decoyId) {
        return new DecoySkinPayload(decoyId, false, new int[0]);
    }

    @Override public CustomPacketPayload.Type<DecoySkinPayload> type() { return TYPE; }
}
