package com.example.playerdetails.managers;

import com.example.playerdetails.PlayerDetails;
import com.example.playerdetails.models.PlayerData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;

/**
 * One in-memory PlayerData per UUID. The map is concurrent, so reads from other threads need no
 * extra locking.
 */
public class PlayerDataManager {

    private final PlayerDetails plugin;
    /** Cache of live player data: UUID -> PlayerData */
    private final Map<UUID, PlayerData> cache = new ConcurrentHashMap<>();

    /**
     * Loads every online player right away, so the database manager must already be available when
     * this is constructed.
     */
    public PlayerDataManager(PlayerDetails plugin) {
        this.plugin = plugin;
        // Load already-online players on startup
        Bukkit.getOnlinePlayers().forEach(p ->
                loadOrCreate(p.getUniqueId(), p.getName()));
    }

    /** Returns cached data or null (does NOT hit DB). */
    public PlayerData getData(UUID uuid) {
        return cache.get(uuid);
    }

    /** Returns cached data; if absent, loads from DB on the caller thread (null if not found). */
    public PlayerData getOrLoad(UUID uuid, String username) {
        PlayerData cached = cache.get(uuid);
        if (cached != null) return cached;

        PlayerData data = plugin.getDatabaseManager().loadPlayerData(uuid);
        if (data != null) {
            cache.put(uuid, data);
            return data;
        }
        return null;
    }

    /** Returns cached data, loads it from DB, or creates a brand-new entry in memory. */
    public PlayerData loadOrCreate(UUID uuid, String username) {
        PlayerData existing = cache.get(uuid);
        if (existing != null) {
            existing.setUsername(username);
            return existing;
        }

        PlayerData fromDb = plugin.getDatabaseManager().loadPlayerData(uuid);
        if (fromDb != null) {
            fromDb.setUsername(username);
            cache.put(uuid, fromDb);
            return fromDb;
        }

        // Brand-new player
        PlayerData newData = new PlayerData(uuid, username);
        cache.put(uuid, newData);
        return newData;
    }

    /** Save a single player asynchronously. */
    public void saveAsync(PlayerData data) {
        if (data == null) return;
        // Writes whether or not the record is dirty.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () ->
                plugin.getDatabaseManager().savePlayerData(data));
    }

    /** Saves all dirty cache entries on the caller thread. */
    public void saveAll() {
        // Only dirty records are written. The flag is left as it is.
        cache.values().forEach(data -> {
            if (data.isDirty()) {
                plugin.getDatabaseManager().savePlayerData(data);
            }
        });
    }

    /** Removes a player from the cache and saves their data. */
    public void remove(UUID uuid) {
        // Writes the removed record on the caller thread, whether or not it is dirty.
        PlayerData removed = cache.remove(uuid);
        if (removed != null) {
            plugin.getDatabaseManager().savePlayerData(removed);
        }
    }

    public void clearCache() {
        // Saving first keeps pending changes from being dropped with the cache.
        saveAll();
        cache.clear();
    }
}
