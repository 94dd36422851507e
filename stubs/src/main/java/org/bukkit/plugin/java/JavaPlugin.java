// Stand-in for the Bukkit API: a plug-in's main class, with its data folder and config.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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

    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }
}
