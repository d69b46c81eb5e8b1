/*
 * Carries a map setup action and the map it targets: write sends action then mapId as VarInts, and
 * read returns them in that order. The constants REMOVE through SET_LOBBY give the action codes 0
 * to 4, though read accepts any int without checking it. STREAM_CODEC ties the pair together under
 * the map_action id.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** A map setup action applied to map {@code mapId}. */
public record MapActionPayload(int action, int mapId) implements CustomPacketPayload {

    /**
     * These codes fit in one VarInt byte each; changing a value changes what an already encoded
     * number means to the receiving side.
     */
    public static final int REMOVE = 0;
    public static final int TP = 1;
    public static final int SET_SPAWN = 2;
    public static final int ADD_HERE = 3;
    public static final int SET_LOBBY = 4;

    public static final CustomPacketPayload.Type<MapActionPayload> TYPE = new CustomPacketPayload.Type<>(BlockaChameleon.id("map_action"));
    public static final StreamCodec<FriendlyByteBuf, MapActionPayload> STREAM_CODEC =
            StreamCodec.of(MapActionPayload::write, MapActionPayload::read);

    private static void write(FriendlyByteBuf buf, MapActionPayload payload) {
        buf.writeVarInt(payload.action);
        buf.writeVarInt(payload.mapId);
    }

    private static MapActionPayload read(FriendlyByteBuf buf) {
        return new MapActionPayload(buf.readVarInt(), buf.readVarInt());
    }

    @Override
    public CustomPacketPayload.Type<MapActionPayload> type() {
        return TYPE;
    }
}
