/*
 * Registers the /setup and /game command trees and routes server tick, attack, death and use
 * events to GameManager, all from init. The /setup handlers read the caller's position or
 * arguments and write the lobby, maps and rule settings into MapStore. They also edit
 * GameManager's forced-seeker set, send a preview-capture request to the caller's client, or
 * export a world template. The /game handlers resolve a map by name where asked and hand off to
 * GameManager, whose start methods return null on success or an error text shown to the caller.
 * Every handler returns 1 on success, or sends a failure message and returns 0.
 */
package net.dalriza.blockachameleon.game;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;
import java.util.UUID;

import net.dalriza.blockachameleon.net.CapturePreviewPayload;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class GameCommands {

	private GameCommands() {}

	public static void init() {
		// /setup and /game trees, all gated on OP level 2.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			// Registration runs inside the callback, so both trees are added each time the server
			// builds its dispatcher rather than once at init.
			dispatcher.register(buildSetup());
			dispatcher.register(buildGame());
		});

		// GameManager.tick runs at the end of every server tick, so its round timers advance once
		// per tick while the server runs.
		ServerTickEvents.END_SERVER_TICK.register(GameManager::tick);
		AttackEntityCallback.EVENT.register(GameManager::onAttack);
		// Under Fabric's ALLOW_DEATH contract, returning false cancels the death. Only players are
		// passed to GameManager, which decides whether a death goes ahead; every other living
		// entity dies normally.
		ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
			if (entity instanceof ServerPlayer player) {
				return GameManager.onPlayerDeath(player);
			}
			return true;
		});

		// Block, entity and item interactions are routed to the game manager.
		UseBlockCallback.EVENT.register(GameManager::onUseBlock);
		// Each handler's return value follows the Fabric callback contract, so GameManager can
		// cancel or allow the interaction.
		UseEntityCallback.EVENT.register(GameManager::onUseEntity);
		UseItemCallback.EVENT.register(GameManager::onUseItem);
	}

	// --- /setup --------------------------------------------------------------------------------

	private static LiteralArgumentBuilder<CommandSourceStack> buildSetup() {
		// Each integer(1) bound makes Brigadier reject zero or negative values before any handler
		// runs; revealtime alone uses integer(0). The greedyString arguments take the rest of the
		// input, spaces included, so they must stay last on their branch.
		return literal("setup")
				.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(literal("lobby")
						.executes(GameCommands::setLobby))
				.then(literal("game")
						.then(argument("id", IntegerArgumentType.integer(1))
								.then(argument("name", StringArgumentType.greedyString())
										.executes(GameCommands::setGame))))
				.then(literal("list")
						.executes(GameCommands::list))
				.then(literal("export")
						.executes(GameCommands::exportTemplate))
				.then(literal("remove")
						.then(argument("id", IntegerArgumentType.integer(1))
								.executes(GameCommands::removeMap)))
				.then(literal("tp")
						.then(literal("lobby")
								.executes(GameCommands::tpLobby))
						.then(literal("game")
								.then(argument("id", IntegerArgumentType.integer(1))
										.executes(GameCommands::tpGame))))
				// Tunable rules — each takes a number of seconds (rounds = count).
				.then(literal("rounds")
						.then(argument("n", IntegerArgumentType.integer(1))
								.executes(ctx -> setSetting(ctx, "rounds"))))
				.then(literal("hidetime")
						.then(argument("n", IntegerArgumentType.integer(1))
								.executes(ctx -> setSetting(ctx, "hidetime"))))
				.then(literal("seektime")
						.then(argument("n", IntegerArgumentType.integer(1))
								.executes(ctx -> setSetting(ctx, "seektime"))))
				// How many players seek each round (the rest hide). Seekers are chosen at round start.
				.then(literal("seekers")
						.then(argument("n", IntegerArgumentType.integer(1))
								.executes(ctx -> setSetting(ctx, "seekers"))))
				// Force specific players to seek next round.
				.then(literal("seeker")
						.then(literal("add")
								.then(argument("player", EntityArgument.player())
										.executes(ctx -> forceSeeker(ctx, true))))
						.then(literal("remove")
								.then(argument("player", EntityArgument.player())
										.executes(ctx -> forceSeeker(ctx, false))))
						.then(literal("clear")
								.executes(GameCommands::clearSeekers))
						.then(literal("list")
								.executes(GameCommands::listSeekers)))
				// Whistle interval in seconds.
				.then(literal("whistle")
						.then(argument("n", IntegerArgumentType.integer(1))
								.executes(ctx -> setSetting(ctx, "whistle"))))
				// Turn the manual whistle's cooldown off or on.
				.then(literal("whistlespam")
						.then(argument("on", BoolArgumentType.bool())
								.executes(GameCommands::setWhistleSpam)))
				// Reveal countdown in seconds (0 allowed).
				.then(literal("revealtime")
						.then(argument("n", IntegerArgumentType.integer(0))
								.executes(ctx -> setSetting(ctx, "revealtime"))))
				// How long the dashboard shows, in seconds.
				.then(literal("dashboard")
						.then(argument("n", IntegerArgumentType.integer(1))
								.executes(ctx -> setSetting(ctx, "dashboard"))))
				// Capture a 360° preview of the shot the player is looking at.
				.then(literal("picture")
						.then(argument("mapname", StringArgumentType.greedyString())
								.executes(GameCommands::capturePicture)));
	}

	/**
	 * Any failure to get a player, such as a console or command block caller, ends with a failure
	 * message and result 0 before MapStore is touched.
	 */
	private static int setLobby(CommandContext<CommandSourceStack> ctx) {
		ServerPlayer player;
		try {
			player = ctx.getSource().getPlayerOrException();
		} catch (Exception e) {
			ctx.getSource().sendFailure(Component.literal("Run this in-game, standing where the lobby should be."));
			return 0;
		}
		// The lobby becomes the caller's current spot as captured by Location.of, so the operator
		// must stand where players should appear.
		MapStore.setLobby(Location.of(player));
		feedback(ctx, "§aLobby set to your position.");
		return 1;
	}

	private static int setGame(CommandContext<CommandSourceStack> ctx) {
		ServerPlayer player;
		try {
			player = ctx.getSource().getPlayerOrException();
		} catch (Exception e) {
			ctx.getSource().sendFailure(Component.literal("Run this in-game, standing where players should spawn on the map."));
			return 0;
		}
		// The id is at least 1 because of the argument bound; name may hold spaces, since it is
		// the greedy tail of the command.
		int id = IntegerArgumentType.getInteger(ctx, "id");
		String name = StringArgumentType.getString(ctx, "name");
		MapStore.putMap(new GameMap(id, name, Location.of(player)));
		feedback(ctx, "§aMap §f#" + id + " §a\"" + name + "\" §aset to your position.");
		return 1;
	}

	private static int removeMap(CommandContext<CommandSourceStack> ctx) {
		int id = IntegerArgumentType.getInteger(ctx, "id");
		// The preview is dropped only when MapStore reports the map existed, so an unknown id
		// leaves PreviewStore untouched and returns 0.
		if (MapStore.removeMap(id)) {
			PreviewStore.remove(id);
			feedback(ctx, "§aRemoved map §f#" + id + "§a.");
			return 1;
		}
		ctx.getSource().sendFailure(Component.literal("No map with id " + id + "."));
		return 0;
	}

	/** Ask the player's client to capture a 360° preview for the named map. */
	private static int capturePicture(CommandContext<CommandSourceStack> ctx) {
		ServerPlayer player;
		try {
			player = ctx.getSource().getPlayerOrException();
		} catch (Exception e) {
			ctx.getSource().sendFailure(Component.literal("Run this in-game, looking at the shot you want."));
			return 0;
		}
		// The name is passed as typed; findMapByName strips double quotes and trims it before
		// comparing.
		String name = StringArgumentType.getString(ctx, "mapname");
		GameMap map = findMapByName(name);
		if (map == null) {
			ctx.getSource().sendFailure(Component.literal("No map named \"" + name + "\". See /setup list."));
			return 0;
		}
		
		// Only the map id goes to the caller's client in the payload; success is reported as soon
		// as the packet is sent, before any capture finishes.
		net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.send(player,
				new CapturePreviewPayload(map.id()));
		feedback(ctx, "§aCapturing a 360° preview for §f" + map.name() + "§a — hold still a moment...");
		return 1;
	}

	/** Export the configured maps + settings as a world template. */
	private static int exportTemplate(CommandContext<CommandSourceStack> ctx) {
		// A null path from WorldTemplate.export means the export failed, and the only detail is in
		// the server log.
		String path = WorldTemplate.export(ctx.getSource().getServer());
		if (path == null) {
			ctx.getSource().sendFailure(Component.literal("Export failed — see the log."));
			return 0;
		}
		feedback(ctx, "§aMap + config exported to §f" + path);
		feedback(ctx, "§7Drop that §fworldtemplate§7 folder into the mod's §fsrc/main/resources/§7 and rebuild.");
		return 1;
	}

	private static int list(CommandContext<CommandSourceStack> ctx) {
		Location lobby = MapStore.getLobby();
		feedback(ctx, "§6— BlockaChameleon setup —");
		// A null lobby means none has been set yet, shown in red instead of calling describe.
		feedback(ctx, "§eLobby: §f" + (lobby == null ? "§cnot set" : lobby.describe()));
		if (MapStore.mapCount() == 0) {
			feedback(ctx, "§eMaps: §cnone — add with /setup game <id> <name>");
		} else {
			feedback(ctx, "§eMaps:");
			for (GameMap map : MapStore.allMaps()) {
				feedback(ctx, "  §7#" + map.id() + " §f" + map.name() + " §8(" + map.spawn().describe() + ")");
			}
		}
		// The %d slots need integer values from the MapStore getters; whistle spam is turned into
		// on or off text rather than printed as a boolean.
		feedback(ctx, String.format(
				"§eSettings: §frounds=%d hidetime=%ds seektime=%ds seekers=%d whistle=%ds whistlespam=%s revealtime=%ds dashboard=%ds",
				MapStore.getRounds(), MapStore.getHideSeconds(), MapStore.getSeekSeconds(), MapStore.getSeekers(),
				MapStore.getWhistleSeconds(), MapStore.isWhistleSpam() ? "on" : "off",
				MapStore.getRevealSeconds(), MapStore.getDashboardSeconds()));
		feedback(ctx, "§eSeekers auto-get the paint gun; hiders auto-get the pencil.");
		return 1;
	}

	private static int tpLobby(CommandContext<CommandSourceStack> ctx) {
		// The lookup runs before the player check in teleportSelf, so a console caller with no
		// lobby set gets "No lobby set." rather than the player-only message.
		Location lobby = MapStore.getLobby();
		if (lobby == null) {
			ctx.getSource().sendFailure(Component.literal("No lobby set."));
			return 0;
		}
		return teleportSelf(ctx, lobby, "lobby");
	}

	private static int tpGame(CommandContext<CommandSourceStack> ctx) {
		int id = IntegerArgumentType.getInteger(ctx, "id");
		GameMap map = MapStore.getMap(id);
		if (map == null) {
			ctx.getSource().sendFailure(Component.literal("No map with id " + id + "."));
			return 0;
		}
		return teleportSelf(ctx, map.spawn(), "map #" + id + " (" + map.name() + ")");
	}

	/**
	 * Shared by tpLobby and tpGame, which each supply the target Location and a label for the
	 * message. The move itself is done by Location.apply on the caller.
	 */
	private static int teleportSelf(CommandContext<CommandSourceStack> ctx, Location location, String label) {
		ServerPlayer player;
		try {
			player = ctx.getSource().getPlayerOrException();
		} catch (Exception e) {
			ctx.getSource().sendFailure(Component.literal("Only a player can teleport."));
			return 0;
		}
		location.apply(player);
		feedback(ctx, "§aTeleported to " + label + ".");
		return 1;
	}

	/**
	 * The which key comes from the literal that called this, and it must match a case label here;
	 * the default branch stores nothing. For /setup hidetime 45, n is 45, setHideSeconds(45) runs,
	 * and the reply is "hidetime set to 45.".
	 */
	private static int setSetting(CommandContext<CommandSourceStack> ctx, String which) {
		int n = IntegerArgumentType.getInteger(ctx, "n");
		switch (which) {
			case "rounds" -> MapStore.setRounds(n);
			case "hidetime" -> MapStore.setHideSeconds(n);
			case "seektime" -> MapStore.setSeekSeconds(n);
			case "seekers" -> MapStore.setSeekers(n);
			case "whistle" -> MapStore.setWhistleSeconds(n);
			case "revealtime" -> MapStore.setRevealSeconds(n);
			case "dashboard" -> MapStore.setDashboardSeconds(n);
			default -> {
			}
		}
		// Echoes the key and the raw number, with no seconds unit added, for both counts and
		// durations.
		feedback(ctx, "§a" + which + " set to §f" + n + "§a.");
		return 1;
	}

	private static int setWhistleSpam(CommandContext<CommandSourceStack> ctx) {
		// Only this setting takes a boolean, so it has its own handler instead of going through
		// setSetting.
		boolean on = BoolArgumentType.getBool(ctx, "on");
		MapStore.setWhistleSpam(on);
		feedback(ctx, on
				? "§aWhistle spam §fON §7— no cooldown on the manual whistle."
				: "§aWhistle spam §fOFF §7— manual whistle uses its normal cooldown.");
		return 1;
	}

	private static int forceSeeker(CommandContext<CommandSourceStack> ctx, boolean add)
			throws CommandSyntaxException {
		// If no online player matches the selector, getPlayer throws CommandSyntaxException and
		// Brigadier reports the error; neither branch below runs.
		ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
		if (add) {
			GameManager.addForcedSeeker(target);
			feedback(ctx, "§c" + target.getName().getString() + " §7will seek next round.");
		} else {
			GameManager.removeForcedSeeker(target);
			feedback(ctx, "§7" + target.getName().getString() + " is no longer a forced seeker.");
		}
		return 1;
	}

	private static int clearSeekers(CommandContext<CommandSourceStack> ctx) {
		GameManager.clearForcedSeekers();
		feedback(ctx, "§7Cleared all forced seekers.");
		return 1;
	}

	private static int listSeekers(CommandContext<CommandSourceStack> ctx) {
		// Forced seekers are held as UUIDs, so players who have since logged off still appear in
		// the set.
		Set<UUID> ids = GameManager.forcedSeekerIds();
		if (ids.isEmpty()) {
			feedback(ctx, "§7No forced seekers. §8(seekers=" + MapStore.getSeekers()
					+ ", plus anyone on a seeker block at round start; the rest are random.)");
			return 1;
		}
		net.minecraft.server.MinecraftServer server = ctx.getSource().getServer();
		StringBuilder sb = new StringBuilder("§eForced seekers: §f");
		for (java.util.UUID id : ids) {
			ServerPlayer p = server.getPlayerList().getPlayer(id);
			// Online players are shown by name. Offline ones show the first 8 characters of the
			// UUID text, the first hex group, so "123e4567-e89b-..." prints as "123e4567".
			sb.append(p != null ? p.getName().getString() : id.toString().substring(0, 8)).append(' ');
		}
		// Removes the single trailing space left after the last entry.
		feedback(ctx, sb.toString().trim());
		return 1;
	}

	// --- /game ---------------------------------------------------------------------------------

	private static LiteralArgumentBuilder<CommandSourceStack> buildGame() {
		// The start, infection and double branches each run on their own, with GameManager
		// choosing the map, or with "map <name>" to pick a configured map by name.
		return literal("game")
				.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
				.then(literal("start")
						.executes(GameCommands::gameStart)
						.then(literal("map")
								.then(argument("name", StringArgumentType.greedyString())
										.executes(GameCommands::gameStartMap))))
				.then(literal("infection")
						.executes(GameCommands::gameInfection)
						.then(literal("map")
								.then(argument("name", StringArgumentType.greedyString())
										.executes(GameCommands::gameInfectionMap))))
				.then(literal("double")
						.executes(GameCommands::gameDouble)
						.then(literal("map")
								.then(argument("name", StringArgumentType.greedyString())
										.executes(GameCommands::gameDoubleMap))))
				.then(literal("test")
						.executes(GameCommands::gameTest))
				.then(literal("stop")
						.executes(GameCommands::gameStop))
				.then(literal("status")
						.executes(GameCommands::gameStatus))
				.then(literal("skip")
						.executes(GameCommands::gameSkip));
	}

	private static int gameStart(CommandContext<CommandSourceStack> ctx) {
		net.minecraft.server.MinecraftServer server = ctx.getSource().getServer();
		// A null error means the game started; no success feedback is sent here.
		String error = GameManager.start(server);
		if (error != null) {
			ctx.getSource().sendFailure(Component.literal(error));
			return 0;
		}
		return 1;
	}

	private static int gameStartMap(CommandContext<CommandSourceStack> ctx) {
		// The two flags select normal mode: neither infection nor double.
		return startOnNamedMap(ctx, false, false);
	}

	private static int gameInfection(CommandContext<CommandSourceStack> ctx) {
		net.minecraft.server.MinecraftServer server = ctx.getSource().getServer();
		String error = GameManager.startInfection(server);
		if (error != null) {
			ctx.getSource().sendFailure(Component.literal(error));
			return 0;
		}
		return 1;
	}

	private static int gameInfectionMap(CommandContext<CommandSourceStack> ctx) {
		// infection is true and doubles is false.
		return startOnNamedMap(ctx, true, false);
	}

	private static int gameDouble(CommandContext<CommandSourceStack> ctx) {
		net.minecraft.server.MinecraftServer server = ctx.getSource().getServer();
		String error = GameManager.startDouble(server);
		if (error != null) {
			ctx.getSource().sendFailure(Component.literal(error));
			return 0;
		}
		return 1;
	}

	private static int gameDoubleMap(CommandContext<CommandSourceStack> ctx) {
		// infection is false and doubles is true.
		return startOnNamedMap(ctx, false, true);
	}

	/** Resolve a map by name, then start the chosen mode on it (infection/double/normal). */
	private static int startOnNamedMap(CommandContext<CommandSourceStack> ctx, boolean infection, boolean doubles) {
		// The name is trimmed here so the failure message quotes it without outer spaces.
		String name = StringArgumentType.getString(ctx, "name").trim();
		GameMap map = findMapByName(name);
		if (map == null) {
			ctx.getSource().sendFailure(Component.literal("No map named \"" + name + "\". See /setup list."));
			return 0;
		}
		net.minecraft.server.MinecraftServer server = ctx.getSource().getServer();
		// Both flags go to GameManager unchanged. Only these three command paths call here, and
		// none sets both flags true.
		String error = GameManager.startOnMap(server, map, infection, doubles);
		if (error != null) {
			ctx.getSource().sendFailure(Component.literal(error));
			return 0;
		}
		return 1;
	}

	/** Look up a configured map by its (case-insensitive) name, exact match. */
	private static GameMap findMapByName(String name) {
		// All double quotes are removed, not just the outer pair, before trimming. For example,
		// "\"Old Town \"" becomes "Old Town", which then matches a map stored as "old town".
		String needle = name.replace("\"", "").trim();
		for (GameMap map : MapStore.allMaps()) {
			// The comparison ignores case, and the first match in allMaps order wins if two maps
			// share a name.
			if (map.name().equalsIgnoreCase(needle)) {
				return map;
			}
		}
		return null;
	}

	private static int gameTest(CommandContext<CommandSourceStack> ctx) {
		net.minecraft.server.MinecraftServer server = ctx.getSource().getServer();
		// The true flag selects the solo preview that the feedback line describes; a null return
		// means it started.
		String error = GameManager.start(server, true);
		if (error != null) {
			ctx.getSource().sendFailure(Component.literal(error));
			return 0;
		}
		feedback(ctx, "§bSolo preview started — you're a hider, no seekers. §7/game skip to fast-forward, /game stop to end.");
		return 1;
	}

	private static int gameStop(CommandContext<CommandSourceStack> ctx) {
		// This check runs first so that stop is never called when no game is active, and the
		// caller gets a failure instead.
		if (!GameManager.isRunning()) {
			ctx.getSource().sendFailure(Component.literal("No game is running."));
			return 0;
		}
		GameManager.stop(ctx.getSource().getServer());
		return 1;
	}

	private static int gameStatus(CommandContext<CommandSourceStack> ctx) {
		feedback(ctx, GameManager.statusLine());
		return 1;
	}

	private static int gameSkip(CommandContext<CommandSourceStack> ctx) {
		// Like stop, skipping is refused when no game is running; otherwise skipRound gets the
		// server and the caller is told it went ahead.
		if (!GameManager.isRunning()) {
			ctx.getSource().sendFailure(Component.literal("No game is running."));
			return 0;
		}
		GameManager.skipRound(ctx.getSource().getServer());
		feedback(ctx, "§7Skipped ahead.");
		return 1;
	}

	private static void feedback(CommandContext<CommandSourceStack> ctx, String message) {
		// The message is built only when the supplier is called. Passing false means the feedback
		// goes to the caller alone and is not relayed to other operators.
		ctx.getSource().sendSuccess(() -> Component.literal(message), false);
	}
}
