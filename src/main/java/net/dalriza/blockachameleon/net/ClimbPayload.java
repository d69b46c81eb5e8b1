/*
 * Carries one on/off climbing flag as a custom packet.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Turns climbing on or off.
 */
public record ClimbPayload(boolean enabled) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ClimbPayload> TYPE =
        new CustomPacketPayload.Type<>(BlockaChameleon.id("climb"));

    /**
     * Built with composite over the BOOL codec, so the enabled accessor feeds the encoder and the
     * constructor rebuilds the record on decode; unlike its siblings this codec is typed to
     * RegistryFriendlyByteBuf and named CODEC.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClimbPayload> CODEC =
        StreamCodec.composite(ByteBufCodecs.BOOL, ClimbPayload::enabled, ClimbPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
