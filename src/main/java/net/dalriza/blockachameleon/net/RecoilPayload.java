/*
 * Empty server-to-player signal that a shot was fired; the packet's arrival alone tells the client
 * to play recoil.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → player: a shot was fired; the client plays its recoil. */
public record RecoilPayload() implements CustomPacketPayload {

    public static final Type<RecoilPayload> TYPE = new Type<>(BlockaChameleon.id("recoil"));
    /**
     * StreamCodec.unit writes no bytes and decodes every packet to this one instance, so the
     * record has nothing to serialize.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RecoilPayload> CODEC =
            StreamCodec.unit(new RecoilPayload());

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
