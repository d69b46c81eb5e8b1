// Stand-in for Minecraft's EntityDataSerializers: the value kinds the mod syncs.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Integer> INT = () -> StreamCodec.of(
            (buf, v) -> buf.writeVarInt(v), buf -> buf.readVarInt());
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = () -> StreamCodec.of(
            (buf, v) -> {
                buf.writeBoolean(v.isPresent());
                v.ifPresent(buf::writeUUID);
            },
            buf -> buf.readBoolean() ? Optional.of(buf.readUUID()) : Optional.empty());
}
