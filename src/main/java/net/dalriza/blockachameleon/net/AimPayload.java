/*
 * Defines a custom network payload that carries one boolean, tagged with the "aim" id through
 * TYPE. CODEC writes and reads that boolean as a single byte, so both sides must register the same
 * TYPE and CODEC.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Server → client: the gun is (or is no longer) being aimed.
 */
public record AimPayload(boolean aiming) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<AimPayload> TYPE =
        new CustomPacketPayload.Type<>(BlockaChameleon.id("aim"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AimPayload> CODEC =
        StreamCodec.composite(ByteBufCodecs.BOOL, AimPayload::aiming, AimPayload::new);

    /**
     * Networking matches a received payload to its handler through this shared TYPE.
     */
    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
