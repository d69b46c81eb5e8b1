/*
 * Sends one player's 64x64 skin canvas as the owner's UUID followed by 4096 raw pixel ints.
 */
package net.dalriza.blockachameleon.net;

import java.util.UUID;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * A full 64x64 skin canvas owned by the given player.
 */
public record CanvasPayload(UUID owner, int[] pixels) implements CustomPacketPayload {
    /**
     * PIXELS is 64 * 64 = 4096, the count both codec loops use.
     */
    public static final int WIDTH = 64, HEIGHT = 64, PIXELS = WIDTH * HEIGHT;
    public static final CustomPacketPayload.Type<CanvasPayload> TYPE =
        new CustomPacketPayload.Type<>(BlockaChameleon.id("canvas"));

    public static final StreamCodec<FriendlyByteBuf, CanvasPayload> STREAM_CODEC = StreamCodec.of(
        (buf, p) -> {
            buf.writeUUID(p.owner);
            // Writes exactly PIXELS ints of 4 bytes each, so a canvas costs 16384 bytes after the
            // UUID; a shorter pixels array throws ArrayIndexOutOfBoundsException and any extra
            // entries are dropped.
            for (int i = 0; i < PIXELS; i++) buf.writeInt(p.pixels[i]);
        },
        buf -> {
            UUID owner = buf.readUUID();
            int[] pixels = new int[PIXELS];
            for (int i = 0; i < PIXELS; i++) pixels[i] = buf.readInt();
            return new CanvasPayload(owner, pixels);
        }
    );

    @Override public CustomPacketPayload.Type<CanvasPayload> type() { return TYPE; }
}
