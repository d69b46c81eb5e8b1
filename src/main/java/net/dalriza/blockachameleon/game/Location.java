package net.dalriza.blockachameleon.game;

import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** A position: dimension id + coordinates + look angles. */
public record Location(String dimension, double x, double y, double z, float yaw, float pitch) {

	public static Location of(ServerPlayer player) {
		ServerLevel level = player.level();
		return new Location(
				level.dimension().identifier().toString(),
				player.getX(), player.getY(), player.getZ(),
				player.getYRot(), player.getXRot());
	}

	/** Resolve this location's dimension to a live level, falling back to overworld. */
	public ServerLevel resolveLevel(MinecraftServer server) {
		Identifier id = Identifier.tryParse(dimension);
		if (id != null) {
			ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
			ServerLevel level = server.getLevel(key);
			if (level != null) {
				return level;
			}
		}
		return server.overworld();
	}

	/** Teleport the player to this location in its level. */
	public void apply(ServerPlayer player) {
		ServerLevel level = resolveLevel(player.level().getServer());
		player.teleportTo(level, x, y, z, Set.of(), yaw, pitch, false);
	}

	public String describe() {
		return String.format("%s @ %.1f, %.1f, %.1f", dimension, x, y, z);
	}
}
