// Stand-in for Minecraft's RegistryFriendlyByteBuf (a FriendlyByteBuf that could reach the registries).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
