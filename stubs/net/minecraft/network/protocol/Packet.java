// Stand-in for Minecraft's Packet.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
    /** Stand-in: the text printed when it is sent ("title] ..."), or null. */
    default String bc$describe() { return null; }
}
