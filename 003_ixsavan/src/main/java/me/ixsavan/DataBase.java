/*
 * Wraps one YAML file in the plug-in's data folder. getConfig loads it lazily on first use, and
 * reloadDataBase replaces the cached configuration with the file's current contents. saveDataBase
 * writes the cache back and logs a failed write instead of throwing.
 */
package me.ixsavan;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file named after the database in the plug-in's data folder. saveDefaultDataBase writes
 * the jar's copy there when the file is missing.
 */
public class DataBase {
    private final JavaPlugin plugin;
    private final String fileName;
    private final File file;
    private YamlConfiguration config;

    public DataBase(JavaPlugin plugin, String name) {
        this.plugin = plugin;
        fileName = name + ".yml";
        file = new File(plugin.getDataFolder(), fileName);
    }

    public YamlConfiguration getConfig() {
        // The cache stays null until the first get or reload. After that, every caller shares one
        // YamlConfiguration, so edits stay in memory until saveDataBase.
        if (config == null) {
            reloadDataBase();
        }
        return config;
    }

    public void saveDataBase() {
        try {
            getConfig().save(file);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + fileName, e);
        }
    }

    public void reloadDataBase() {
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void saveDefaultDataBase() {
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
    }
}
