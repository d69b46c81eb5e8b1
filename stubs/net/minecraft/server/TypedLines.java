// Stand-in for a person at the keyboard: the typed lines of both starts (see shared/HOST.md).
package net.minecraft.server;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TypedLines {
    protected final MinecraftServer server;
    private final CommandSourceStack console;

    public TypedLines(MinecraftServer server, CommandSourceStack console) {
        this.server = server;
        this.console = console;
    }

    /** Runs one line; false once the line was "stop". */
    public boolean handle(String raw) {
        String line = raw.trim();
        if (line.isEmpty() || line.startsWith("#")) return true;
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "stop" -> { return false; }
            case "save" -> server.saveEverything(false, true, true);
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "join" -> {
                if (w.length < 2 || server.getPlayerList().join(w[1], w.length > 2 && w[2].equals("op")) == null) {
                    System.out.println("[server] Usage: join NAME [op] (a name not already online)");
                }
            }
            case "leave" -> {
                ServerPlayer p = w.length > 1 ? server.getPlayerList().getPlayerByName(w[1]) : null;
                if (p == null) System.out.println("[server] No player online named " + (w.length > 1 ? w[1] : "?"));
                else server.getPlayerList().remove(p);
            }
            case "setblock" -> setblock(w);
            default -> {
                if (line.startsWith("/")) {
                    consoleCommand(line);
                } else if (w[0].endsWith(":")) {
                    ServerPlayer p = player(w[0].substring(0, w[0].length() - 1));
                    if (p != null) say(p, line.substring(line.indexOf(':') + 1).trim());
                } else if (w.length > 1 && server.getPlayerList().getPlayerByName(w[0]) != null) {
                    playerAction(server.getPlayerList().getPlayerByName(w[0]), w[1], Arrays.copyOfRange(w, 2, w.length));
                } else {
                    System.out.println("[server] Unknown line: " + line);
                }
            }
        }
        return true;
    }

    /** One game tick (20 a second). */
    protected void tick() { server.tickServer(); }

    protected void consoleCommand(String line) { server.getCommands().performPrefixedCommand(console, line); }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) System.out.println("[server] No player online named " + name);
        return p;
    }

    private void say(ServerPlayer p, String text) {
        if (text.startsWith("/")) {
            server.getCommands().performPrefixedCommand(new CommandSourceStack(server, p, p.permissions()), text);
        } else {
            for (ServerPlayer other : server.getPlayerList().getPlayers()) {
                System.out.println("[" + other.getScoreboardName() + " chat] <" + p.getScoreboardName() + "> " + text);
            }
        }
    }

    private void setblock(String[] w) {
        if (w.length < 5) {
            System.out.println("[server] Usage: setblock X Y Z BLOCK_ID");
            return;
        }
        BlockState state = MinecraftServer.parseState(w[4]);
        if (state == null) {
            System.out.println("[server] Unknown block " + w[4]);
            return;
        }
        BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
        server.overworld().setBlock(pos, state, Block.UPDATE_ALL);
        System.out.println("[world] " + state + " at " + pos.toShortString());
    }

    /** NAME move/look/give/slot ... */
    protected void playerAction(ServerPlayer p, String verb, String[] a) {
        switch (verb) {
            case "move" -> {
                float yaw = a.length > 3 ? Float.parseFloat(a[3]) : p.getYRot();
                float pitch = a.length > 4 ? Float.parseFloat(a[4]) : p.getXRot();
                walk(p, new Vec3(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2])));
                p.snapTo(p.getX(), p.getY(), p.getZ(), yaw, pitch);
                System.out.printf("[%s] at %.2f, %.2f, %.2f%n", p.getScoreboardName(), p.getX(), p.getY(), p.getZ());
            }
            case "look" -> p.snapTo(p.getX(), p.getY(), p.getZ(), Float.parseFloat(a[0]), Float.parseFloat(a[1]));
            case "give" -> {
                Identifier id = Identifier.tryParse(a.length > 0 ? a[0] : "");
                Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
                if (item == null) {
                    System.out.println("[server] Unknown item " + (a.length > 0 ? a[0] : "?"));
                    return;
                }
                ItemStack stack = new ItemStack(item, a.length > 1 ? Integer.parseInt(a[1]) : 1);
                p.getInventory().add(stack);
                System.out.println("[" + p.getScoreboardName() + "] got " + ChatFormatting.stripFormatting(stack.toString()));
            }
            case "slot" -> p.getInventory().setSelectedSlot(Integer.parseInt(a[0]));
            case "use" -> Interactions.use(p);
            case "attack" -> Interactions.attack(p);
            case "release" -> p.releaseUsingItem();
            case "pick" -> p.containerMenu.clicked(Integer.parseInt(a[0]), 0, ContainerInput.PICKUP, p);
            default -> System.out.println("[server] Unknown action " + verb);
        }
    }

    /** Steps toward the target; stops before a block whose collision shape for this player is not empty. */
    private static void walk(ServerPlayer p, Vec3 target) {
        Vec3 from = p.position();
        double len = target.subtract(from).length();
        int steps = Math.max(1, (int) Math.ceil(len / 0.1));
        for (int i = 1; i <= steps; i++) {
            Vec3 next = from.add(target.subtract(from).scale((double) i / steps));
            AABB box = p.getDimensions(p.getPose()).makeBoundingBox(next).inflate(-1.0E-4);
            if (!p.level().noCollision(p, box)) {
                System.out.println("[" + p.getScoreboardName() + "] blocked");
                return;
            }
            p.setPos(next);
        }
    }
}
