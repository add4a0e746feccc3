// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit;

import java.util.Collection;
import java.util.Iterator;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    /**
     * This stub lets the server be replaced any number of times; Bukkit's setServer throws
     * UnsupportedOperationException once one is set.
     */
    public static void setServer(Server newServer) { server = newServer; }
    public static Server getServer() { return server; }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID uuid) { return server.getPlayer(uuid); }
    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static BanList<?> getBanList(BanList.Type type) { return server.getBanList(type); }
    public static Iterator<Advancement> advancementIterator() { return server.advancementIterator(); }

    public static Inventory createInventory(InventoryHolder holder, int size, Component title) {
        return new Inventory(holder, size, title);
    }
}
