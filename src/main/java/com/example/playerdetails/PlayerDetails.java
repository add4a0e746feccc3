/*
 * Builds the managers in a fixed order on enable, registers the two listeners and the command
 * executor, and releases the player cache and database on disable. Other classes reach the
 * managers through the getters on the single instance stored here. Those getters return null until
 * onEnable has assigned them. The null checks in onDisable cover an enable that threw partway
 * through.
 */
package com.example.playerdetails;

import com.example.playerdetails.commands.PlayerDetailsCommand;
import com.example.playerdetails.gui.GUIListener;
import com.example.playerdetails.gui.GUIManager;
import com.example.playerdetails.integrations.IntegrationManager;
import com.example.playerdetails.listeners.PlayerDataListener;
import com.example.playerdetails.managers.ConfigManager;
import com.example.playerdetails.managers.DatabaseManager;
import com.example.playerdetails.managers.PlayerDataManager;

import org.bukkit.plugin.java.JavaPlugin;

public class PlayerDetails extends JavaPlugin {

    /**
     * Set at the start of onEnable and never cleared afterwards, so it is null only before the
     * first enable.
     */
    private static PlayerDetails instance;

    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private IntegrationManager integrationManager;
    private PlayerDataManager playerDataManager;
    private GUIManager guiManager;

    public static PlayerDetails getInstance() {
        return instance;
    }

    /**
     * The configs come first, then the database, which PlayerDataManager reads as it is constructed.
     */
    @Override
    public void onEnable() {
        // Assigned before any manager is built, so the constructors below can already reach the
        // plugin through getInstance.
        instance = this;
        configManager = new ConfigManager(this);
        configManager.loadAll();
        databaseManager = new DatabaseManager(this);
        integrationManager = new IntegrationManager(this);
        playerDataManager = new PlayerDataManager(this);
        guiManager = new GUIManager(this);

        getServer().getPluginManager().registerEvents(new PlayerDataListener(this), this);
        getServer().getPluginManager().registerEvents(new GUIListener(this), this);
        getCommand("playerdetails").setExecutor(new PlayerDetailsCommand(this));
    }

    @Override
    public void onDisable() {
        // Null when onEnable stopped before this manager was built, for example when the
        // DatabaseManager constructor threw; clearCache runs while the connection is still open.
        if (playerDataManager != null) {
            playerDataManager.clearCache();
        }
        if (databaseManager != null) {
            databaseManager.close();
        }
    }

    public ConfigManager getConfigManager() { return configManager; }
    public DatabaseManager getDatabaseManager() { return databaseManager; }
    public IntegrationManager getIntegrationManager() { return integrationManager; }
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public GUIManager getGUIManager() { return guiManager; }
}
