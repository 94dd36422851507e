// Stand-in for the Bukkit server: one per folder, its plug-ins' data under plugins/<name>/.
// Everything it says (messages, teleports, logs) goes to one stream, as a console shows it.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    /** The entities of every world, taken out at the first tick after their remove(). */
    final List<Entity> entities = new ArrayList<Entity>();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

    private static class PluginCommand {
        final JavaPlugin plugin;
        final Command command;
        final String usage;

        PluginCommand(JavaPlugin plugin, Command command, String usage) {
            this.plugin = plugin;
            this.command = command;
            this.usage = usage;
        }
    }

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
        getWorld("world");
    }

    public void print(String line) {
        out.println(line);
    }

    public void log(String message, Throwable thrown) {
        print("SEVERE " + message + ": " + thrown);
    }

    public File getWorldContainer() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Worlds are made on first use. */
    public World getWorld(String name) {
        // A name with no world makes a new one here, where Bukkit gives null for a world that is
        // not loaded.
        World world = worlds.get(name);
        if (world == null) {
            world = new World(this, name);
            worlds.put(name, world);
        }
        return world;
    }

    public List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    public Player getPlayer(String name) {
        // Only the exact name matches, case ignored; Bukkit's getPlayer(String) also matches a
        // name prefix.
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<Player>(players.values());
    }

    public void broadcastMessage(String message) {
        // Only printed once: no player receives it and nothing is returned, whereas Bukkit sends
        // it to every online player and returns how many got it.
        print("[broadcast] " + message);
    }

    /** Reads plugin.yml from the loader, makes its main class and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).newInstance();
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) declared).entrySet()) {
                String name = String.valueOf(entry.getKey());
                Object usage = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("usage") : null;
                // Only the usage key is read, so the aliases and permission keys that Bukkit
                // honours are ignored and an alias is an unknown command.
                commands.put(name.toLowerCase(Locale.ROOT), new PluginCommand(plugin, new Command(name), usage == null ? "/<command>" : usage.toString()));
            }
        }
        plugins.add(plugin);
        plugin.getLogger().info("Enabling " + description.get("name") + " v" + description.get("version"));
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    /** Runs a command line without its slash, as the sender typed it. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        try {
            if (!command.plugin.onCommand(sender, command.command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.usage.replace("<command>", words[0]));
            }
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            log("Unhandled exception executing command '" + line + "'", e);
        }
        return true;
    }

    /** The player joins at world 0 64 0. */
    public Player join(String name) {
        Player player = new Player(this, name, new Location(getWorld("world"), 0, 64, 0));
        players.put(name.toLowerCase(Locale.ROOT), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase(Locale.ROOT));
    }

    /** The player is set there first, so a handler's teleport wins. */
    public void move(Player player, double x, double y, double z) {
        Location to = new Location(player.getWorld(), x, y, z);
        player.setLocation(to);
        pluginManager.callEvent(new PlayerMoveEvent(player, to));
    }

    /** The player writes a sign: the block becomes a sign with the lines the event leaves. */
    public void sign(Player player, Block block, String[] lines) {
        SignChangeEvent event = new SignChangeEvent(player, lines);
        pluginManager.callEvent(event);
        block.setType(Material.SIGN);
        Sign sign = (Sign) block.getState();
        for (int i = 0; i < lines.length; i++) {
            sign.setLine(i, event.getLine(i));
        }
    }

    /** On each tick, after the tasks, every entity moves by its velocity, which is then spent. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
            for (Iterator<Entity> all = entities.iterator(); all.hasNext();) {
                Entity entity = all.next();
                Vector velocity = entity.getVelocity();
                if (!entity.isValid()) {
                    all.remove();
                } else {
                    // The velocity is added whole and then zeroed, with no gravity or drag as in
                    // Bukkit.
                    entity.setLocation(entity.getLocation().add(velocity.getX(), velocity.getY(), velocity.getZ()));
                    entity.setVelocity(new Vector(0, 0, 0));
                }
            }
        }
    }
}
