// Stand-in for the Bukkit API: a plug-in's main class, with its data folder and config.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads the plug-in's name from the plugin.yml on its class loader, and from it builds the data
 * folder under the server's world container and a logger that prints each record through the
 * server with level and name. The config loads lazily from the data folder's config.yml, with the
 * jar's copy as defaults.
 */
public class JavaPlugin implements Plugin {
    private final Server server;
    private final String name;
    private final File dataFolder;
    private final Logger logger;
    private YamlConfiguration config;

    /** As in Bukkit, all of this is set before a subclass's field initializers run. */
    public JavaPlugin() {
        server = Bukkit.getServer();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            name = String.valueOf(((Map<?, ?>) new Yaml().load(in)).get("name"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read plugin.yml", e);
        }
        dataFolder = new File(server.getWorldContainer(), "plugins" + File.separator + name);
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                Throwable thrown = record.getThrown();
                server.print(record.getLevel() + " [" + name + "] " + record.getMessage() + (thrown == null ? "" : ": " + thrown));
            }
        };
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public InputStream getResource(String path) {
        return getClass().getClassLoader().getResourceAsStream(path);
    }

    /** Copies the jar's file into the data folder, keeping one already there unless replace. */
    public void saveResource(String path, boolean replace) {
        File file = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The jar has no " + path);
            }
            // Unlike Bukkit, which logs a warning when the file exists and replace is false, this
            // stub keeps the file silently.
            if (replace || !file.exists()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + path, e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** The jar's config.yml, where it has one, gives the defaults. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream in = getResource("config.yml")) {
            if (in != null) {
                config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not read the jar's config.yml", e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }
}
