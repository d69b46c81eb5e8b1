/*
 * Client-to-server fire request carrying one flag that records whether shift was held.
 */
package net.dalriza.blockachameleon.net;

import net.dalriza.blockachameleon.BlockaChameleon;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: fire, with whether shift was held. */
public record ShootPayload(boolean shift) implements CustomPacketPayload {

    public static final Type<ShootPayload> TYPE = new Type<>(BlockaChameleon.id("shoot"));
    /**
     * composite pairs the BOOL codec with the shift accessor and the constructor, so the whole
     * packet is a single boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShootPayload> CODEC =
            StreamCodec.composite(ByteBufCodecs.BOOL, ShootPayload::shift, ShootPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
