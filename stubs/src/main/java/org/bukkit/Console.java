// Stand-in for a Bukkit server's console: loads the plug-in jars given, then reads lines from
// standard input until "stop" or the end of input. The lines are listed in README.md.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.kitteh.tag.AsyncPlayerReceiveNameTagEvent;

public final class Console {
    private Console() {
    }

    public static void main(String[] jars) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        Server server = new Server(new File("."), out);
        for (String jar : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Console.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.trim().isEmpty()) {
                    run(server, line.trim());
                }
            } catch (RuntimeException e) {
                out.println("Cannot read the line '" + line + "': " + e);
            }
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join":
                server.join(words[1]);
                return;
            case "quit":
                server.quit(player(server, words[1]));
                return;
            case "op":
                player(server, words[1]).setOp(true);
                return;
            case "perm":
                player(server, words[1]).addPermission(words[2]);
                return;
            case "move":
                server.move(player(server, words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                return;
            case "block":
                Material material = Material.matchMaterial(words[4]);
                if (material == null) {
                    throw new IllegalArgumentException("no material " + words[4]);
                }
                block(server.getWorld("world"), words, 1).setType(material);
                return;
            case "sign":
                String[] lines = {"", "", "", ""};
                String[] typed = line.split(" ", 6)[5].split("\\|");
                System.arraycopy(typed, 0, lines, 0, Math.min(typed.length, 4));
                Player writer = player(server, words[1]);
                server.sign(writer, block(writer.getWorld(), words, 2), lines);
                return;
            case "click":
                Player clicker = player(server, words[1]);
                server.getPluginManager().callEvent(new PlayerInteractEvent(clicker, Action.RIGHT_CLICK_BLOCK, block(clicker.getWorld(), words, 2)));
                return;
            case "world":
                Player traveller = player(server, words[1]);
                traveller.teleport(new Location(server.getWorld(words[2]), 0, 64, 0));
                // A Bukkit server fires this event itself after a player moves to another world,
                // but this stub's teleport does not, so the line fires it here, even when the
                // named world is the one the player is already in.
                server.getPluginManager().callEvent(new PlayerChangedWorldEvent(traveller));
                return;
            case "portal":
            case "hopper":
            case "items":
                for (World world : server.getWorlds()) {
                    for (Entity entity : world.getEntities()) {
                        if (entity instanceof Item) {
                            items(server, words[0], (Item) entity);
                        }
                    }
                }
                return;
            case "tag":
                AsyncPlayerReceiveNameTagEvent tag = new AsyncPlayerReceiveNameTagEvent(player(server, words[1]), player(server, words[2]));
                server.getPluginManager().callEvent(tag);
                server.print(words[1] + " sees " + words[2] + " as " + tag.getTag());
                return;
            case "tick":
                server.tick(Integer.parseInt(words[1]));
                return;
            default:
                if (words[0].startsWith("/")) {
                    server.dispatchCommand(server.getConsoleSender(), line.substring(1));
                } else if (words.length > 1 && words[1].startsWith("/")) {
                    player(server, words[0]).performCommand(line.substring(words[0].length() + 2));
                } else {
                    throw new IllegalArgumentException("unknown line");
                }
        }
    }

    /** Prints the item, or fires the event for it and prints whether it was cancelled. */
    private static void items(Server server, String line, Item item) {
        String name = item.getItemStack().getItemMeta().getDisplayName();
        if (line.equals("items")) {
            server.print(name + " " + item.getLocation());
        } else if (line.equals("portal")) {
            EntityPortalEvent event = new EntityPortalEvent(item);
            server.getPluginManager().callEvent(event);
            server.print(name + " portal " + (event.isCancelled() ? "cancelled" : "allowed"));
        } else {
            InventoryPickupItemEvent event = new InventoryPickupItemEvent(item);
            server.getPluginManager().callEvent(event);
            server.print(name + " hopper " + (event.isCancelled() ? "cancelled" : "allowed"));
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** The block at the three numbers from words[first]. */
    private static Block block(World world, String[] words, int first) {
        return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
    }
}
