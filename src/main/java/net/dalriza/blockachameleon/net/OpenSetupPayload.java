/*
 * Builds and serializes the snapshot an admin client needs for the setup screen: the game's timing
 * and count settings, whether a lobby is set, and one entry per map with its preview metadata. On
 * the server, current() reads MapStore and PreviewStore to fill the record. STREAM_CODEC then
 * sends it through write and read, which must handle the same fields in the same order and with
 * the same types. Both ends cap the map list at MAX_MAPS.
 */
package net.dalriza.blockachameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.dalriza.blockachameleon.game.GameMap;
import net.dalriza.blockachameleon.game.MapStore;
import net.dalriza.blockachameleon.game.PreviewStore;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → admin client: opens the setup GUI. Carries the current settings plus
 * the preview metadata (id, name, width, height, frame count, revision) of every
 * created map.
 */
public record OpenSetupPayload(
    int rounds, int hideSeconds, int seekSeconds, int seekers,
    int whistleSeconds, boolean whistleSpam,
    int revealSeconds, int dashboardSeconds, boolean lobbySet,
    List<MapEntry> maps
) implements CustomPacketPayload {

    /**
     * All four preview fields are zero when the server holds no preview for the map, so a zero
     * frameCount marks a map without a preview.
     */
    public record MapEntry(int id, String name, int previewW, int previewH, int frameCount, int revision) {}

    public static final Type<OpenSetupPayload> TYPE = new Type<>(BlockaChameleon.id("open_setup"));

    public static final StreamCodec<FriendlyByteBuf, OpenSetupPayload> STREAM_CODEC =
            StreamCodec.of(OpenSetupPayload::write, OpenSetupPayload::read);

    /**
     * Both write and read apply this bound, so a length prefix taken from the wire cannot make the
     * reader loop past it or preallocate more than 64 slots.
     */
    private static final int MAX_MAPS = 64;

    /** Builds the payload from the current server-side state. */
    public static OpenSetupPayload current() {
        List<MapEntry> maps = new ArrayList<>();
        for (GameMap m : MapStore.allMaps()) {
            PreviewStore.Preview p = PreviewStore.get(m.id());
            // A map without a stored preview is still listed, with zeros in every preview field.
            maps.add(p == null
                ? new MapEntry(m.id(), m.name(), 0, 0, 0, 0)
                : new MapEntry(m.id(), m.name(), p.width(), p.height(), p.frameCount(), p.revision()));
        }
        // lobbySet only reports whether a lobby exists; the lobby itself is not sent.
        return new OpenSetupPayload(
            MapStore.getRounds(), MapStore.getHideSeconds(), MapStore.getSeekSeconds(), MapStore.getSeekers(),
            MapStore.getWhistleSeconds(), MapStore.isWhistleSpam(),
            MapStore.getRevealSeconds(), MapStore.getDashboardSeconds(),
            MapStore.getLobby() != null, maps);
    }

    private static void write(FriendlyByteBuf buf, OpenSetupPayload p) {
        buf.writeVarInt(p.rounds);
        buf.writeVarInt(p.hideSeconds);
        buf.writeVarInt(p.seekSeconds);
        buf.writeVarInt(p.seekers);
        buf.writeVarInt(p.whistleSeconds);
        buf.writeBoolean(p.whistleSpam);
        buf.writeVarInt(p.revealSeconds);
        buf.writeVarInt(p.dashboardSeconds);
        buf.writeBoolean(p.lobbySet);
        // the reader stops after MAX_MAPS entries, so never send more
        int n = Math.min(p.maps.size(), MAX_MAPS);
        buf.writeVarInt(n);
        // With 70 maps, n is 64 and the last six maps in allMaps() order never reach the client.
        for (MapEntry m : p.maps.subList(0, n)) {
            buf.writeVarInt(m.id);
            // writeUtf with a 64-character limit throws instead of truncating, so a longer map
            // name fails the whole packet.
            buf.writeUtf(m.name, 64);
            buf.writeVarInt(m.previewW);
            buf.writeVarInt(m.previewH);
            buf.writeVarInt(m.frameCount);
            buf.writeVarInt(m.revision);
        }
    }

    private static OpenSetupPayload read(FriendlyByteBuf buf) {
        int rounds = buf.readVarInt();
        int hide = buf.readVarInt();
        int seek = buf.readVarInt();
        int seekers = buf.readVarInt();
        int whistle = buf.readVarInt();
        boolean spam = buf.readBoolean();
        int reveal = buf.readVarInt();
        int dashboard = buf.readVarInt();
        boolean lobbySet = buf.readBoolean();
        // The count is clamped again on read, so a sender claiming more than 64 maps cannot
        // inflate the allocation below.
        int n = Math.min(buf.readVarInt(), MAX_MAPS);
        List<MapEntry> maps = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int id = buf.readVarInt();
            // This limit mirrors the 64 used on write; a longer string throws while decoding.
            String name = buf.readUtf(64);
            // The initializers run left to right, so w, h, fc and rev come off the buffer in the
            // order write put them on.
            int w = buf.readVarInt(), h = buf.readVarInt(), fc = buf.readVarInt(), rev = buf.readVarInt();
            maps.add(new MapEntry(id, name, w, h, fc, rev));
        }
        return new OpenSetupPayload(rounds, hide, seek, seekers, whistle, spam,
            reveal, dashboard, lobbySet, maps);
    }

    @Override
    public Type<OpenSetupPayload> type() {
        return TYPE;
    }
}
