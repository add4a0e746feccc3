/*
 * Loads the plugin's main config plus messages.yml, gui.yml and database.yml. Each custom file is
 * copied from the bundled resource when absent, then backed by that bundled version as defaults.
 * loadAll or reload must run before any getter, since all four fields stay null until then.
 * getMessage and getMessageWithPrefix read those fields and pass the text through
 * ColorUtil.translate, so & codes become colours.
 */
package com.example.playerdetails.managers;

import com.example.playerdetails.PlayerDetails;
import com.example.playerdetails.utils.ColorUtil;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {

    private final PlayerDetails plugin;
    private FileConfiguration config;
    private FileConfiguration messages;
    private FileConfiguration guiConfig;
    private FileConfiguration databaseConfig;

    public ConfigManager(PlayerDetails plugin) {
        this.plugin = plugin;
    }

    public void loadAll() {
        plugin.saveDefaultConfig();
        // Reads config.yml back from disk after a default may have just been written, so getConfig
        // returns the file's current contents.
        plugin.reloadConfig();
        config = plugin.getConfig();

        messages     = loadCustomConfig("messages.yml");
        guiConfig    = loadCustomConfig("gui.yml");
        databaseConfig = loadCustomConfig("database.yml");

        plugin.getLogger().info("All configuration files loaded.");
    }

    private FileConfiguration loadCustomConfig(String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            // Copies the bundled resource only when the file is missing; false means an existing
            // file is never replaced.
            plugin.saveResource(fileName, false);
        }
        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        // Merge defaults from jar resource
        InputStream defStream = plugin.getResource(fileName);
        if (defStream != null) {
            // Keys absent from the file on disk then resolve to the bundled values, so an older
            // copy still answers newer keys.
            cfg.setDefaults(YamlConfiguration.loadConfiguration(
                    new InputStreamReader(defStream, StandardCharsets.UTF_8)));
        }
        return cfg;
    }

    /**
     * Replaces all four references, so a caller holding an earlier FileConfiguration keeps the old
     * values.
     */
    public void reload() {
        loadAll();
    }

    public FileConfiguration getConfig() { return config; }
    public FileConfiguration getMessages() { return messages; }
    public FileConfiguration getGuiConfig() { return guiConfig; }
    public FileConfiguration getDatabaseConfig() { return databaseConfig; }

    public String getMessage(String key) {
        String msg = messages.getString(key, "&cMissing message: " + key);
        return ColorUtil.translate(msg);
    }

    public String getMessageWithPrefix(String key) {
        return ColorUtil.translate(config.getString("prefix", "&8[&bPlayerDetails&8] &7"))
                + getMessage(key);
    }
}
