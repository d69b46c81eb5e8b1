// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf with the game's value encodings.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;

/**
 * Wraps a ByteBuf instead of extending it as the game's class does, so only these methods exist.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public boolean readBoolean() { return source.readBoolean(); }

    public void writeBoolean(boolean v) { source.writeBoolean(v); }

    public byte readByte() { return source.readByte(); }

    public void writeByte(int v) { source.writeByte(v); }

    public int readInt() { return source.readInt(); }

    public void writeInt(int v) { source.writeInt(v); }

    public float readFloat() { return source.readFloat(); }

    public void writeFloat(float v) { source.writeFloat(v); }

    /** 7 bits a byte, high bit set on all but the last. */
    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            source.writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        source.writeByte(v);
    }

    public int readVarInt() {
        int value = 0, shift = 0;
        byte b;
        do {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            b = source.readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    public void writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
    }

    public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

    public void writeUtf(String s, int maxLength) {
        // Throws IllegalArgumentException where the game throws EncoderException, and skips the
        // game's second check on the encoded byte count.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    public String readUtf(int maxLength) {
        int len = readVarInt();
        // A negative length is not checked, and IllegalArgumentException is thrown where the game
        // throws DecoderException.
        if (len > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed");
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        String s = new String(bytes, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed");
        return s;
    }

    public void writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
    }

    public byte[] readByteArray(int maxLength) {
        int len = readVarInt();
        if (len > maxLength) throw new IllegalArgumentException("ByteArray with size " + len + " is bigger than allowed " + maxLength);
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        return bytes;
    }
}
