/*
 * Per-player counters are written as whole rows keyed by uuid, replacing any earlier row.
 * join_history and death_inventories only grow by insert. Both are read newest first, with the
 * autoincrement id breaking ties between equal timestamps. The latest-snapshot load and the delete
 * share that same ordering, so loading then deleting removes exactly the snapshot that was shown.
 * The single connection opens in the constructor; after close every query fails and is logged.
 */
package com.example.playerdetails.managers;

import com.example.playerdetails.PlayerDetails;
import com.example.playerdetails.models.DeathInventory;
import com.example.playerdetails.models.PlayerData;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

/**
 * SQLite storage in the data folder, one table each for player data, join history and death
 * inventories. The methods share one connection and are synchronized, so the async tasks and the
 * main thread can call them at once. A failed query is logged and gives null, an empty list or
 * nothing.
 */
public class DatabaseManager {

    /**
     * Values in savePlayerData are bound by position, so they must follow this column order
     * exactly; loadPlayerData reads by name, so its order does not matter.
     */
    private static final String PLAYER_COLUMNS = "uuid, username, first_join, last_join, last_leave, join_count,"
            + " playtime, deaths, player_kills, mob_kills, blocks_broken, blocks_placed, distance_travelled,"
            + " damage_dealt, damage_received, last_killer, last_killed, last_death_time, last_death_world,"
            + " last_death_x, last_death_y, last_death_z, last_death_cause, combat_logouts";

    private final PlayerDetails plugin;
    /**
     * Every method synchronizes on this manager, so a caller holding its monitor holds back all
     * database work, as one lifecycle test does on purpose.
     */
    private final Connection connection;

    /**
     * Opens the file named by database.yml "file" and creates the tables. A database that cannot be
     * opened stops the plug-in from enabling.
     */
    public DatabaseManager(PlayerDetails plugin) {
        this.plugin = plugin;
        // The file name is relative to the plugin data folder; without the key it falls back to
        // playerdetails.db, which the tests expect to exist after enable.
        String fileName = plugin.getConfigManager().getDatabaseConfig().getString("file", "playerdetails.db");
        File file = new File(plugin.getDataFolder(), fileName);
        try {
            // Loads the SQLite JDBC driver so DriverManager can find it; a missing driver aborts
            // construction the same way an SQL failure does.
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                // uuid is the primary key, which lets INSERT OR REPLACE in savePlayerData swap a
                // player's row instead of adding a second one.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS player_data (uuid TEXT PRIMARY KEY, username TEXT,"
                        + " first_join INTEGER, last_join INTEGER, last_leave INTEGER, join_count INTEGER,"
                        + " playtime INTEGER, deaths INTEGER, player_kills INTEGER, mob_kills INTEGER,"
                        + " blocks_broken INTEGER, blocks_placed INTEGER, distance_travelled REAL, damage_dealt REAL,"
                        + " damage_received REAL, last_killer TEXT, last_killed TEXT, last_death_time INTEGER,"
                        + " last_death_world TEXT, last_death_x REAL, last_death_y REAL, last_death_z REAL,"
                        + " last_death_cause TEXT, combat_logouts INTEGER)");
                // Only id is unique, so each join or leave appends a row; the increasing id later
                // orders two events stamped in the same millisecond.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS join_history (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " uuid TEXT, type TEXT, time INTEGER)");
                // Several snapshots per uuid may exist; the item columns hold the encoded text
                // from DeathInventory.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS death_inventories (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " uuid TEXT, death_time INTEGER, world TEXT, x REAL, y REAL, z REAL, cause TEXT,"
                        + " xp_level INTEGER, inventory TEXT, armor TEXT, offhand TEXT)");
            }
        } catch (ClassNotFoundException | SQLException e) {
            // Both failure types are wrapped with the file path in one unchecked exception, which
            // propagates out of onEnable.
            throw new IllegalStateException("Could not open the database " + file, e);
        }
    }

    /**
     * Being synchronized, close waits for any query already running before the connection goes
     * away.
     */
    public synchronized void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to close the database", e);
        }
    }

    /** Null when the player has no saved row. The loaded record is not dirty. */
    public synchronized PlayerData loadPlayerData(UUID uuid) {
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT " + PLAYER_COLUMNS + " FROM player_data WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            try (ResultSet row = statement.executeQuery()) {
                // Both a missing row and an SQL error give null, so callers cannot tell a player
                // never saved from a failed read.
                if (!row.next()) return null;
                PlayerData data = new PlayerData(uuid, row.getString("username"));
                data.setFirstJoin(row.getLong("first_join"));
                data.setLastJoin(row.getLong("last_join"));
                data.setLastLeave(row.getLong("last_leave"));
                data.setJoinCount(row.getInt("join_count"));
                data.setPlaytime(row.getLong("playtime"));
                data.setDeaths(row.getInt("deaths"));
                data.setPlayerKills(row.getInt("player_kills"));
                data.setMobKills(row.getInt("mob_kills"));
                data.setBlocksBroken(row.getLong("blocks_broken"));
                data.setBlocksPlaced(row.getLong("blocks_placed"));
                data.setDistanceTravelled(row.getDouble("distance_travelled"));
                data.setDamageDealt(row.getDouble("damage_dealt"));
                data.setDamageReceived(row.getDouble("damage_received"));
                // getString gives null for SQL NULL, while the numeric getters give 0 or 0.0, so
                // an unset death location reads back as 0, 0, 0.
                data.setLastKiller(row.getString("last_killer"));
                data.setLastKilled(row.getString("last_killed"));
                data.setLastDeathTime(row.getLong("last_death_time"));
                data.setLastDeathWorld(row.getString("last_death_world"));
                data.setLastDeathX(row.getDouble("last_death_x"));
                data.setLastDeathY(row.getDouble("last_death_y"));
                data.setLastDeathZ(row.getDouble("last_death_z"));
                data.setLastDeathCause(row.getString("last_death_cause"));
                data.setCombatLogouts(row.getInt("combat_logouts"));
                // Runs after every setter, so whatever they did to the flag, a freshly loaded
                // record starts out not dirty.
                data.setDirty(false);
                return data;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to load player data of " + uuid, e);
            return null;
        }
    }

    /** Writes every field, replacing the player's row, and clears the dirty flag. */
    public synchronized void savePlayerData(PlayerData data) {
        // Must list 24 values in PLAYER_COLUMNS order; a field added here needs its column added
        // there and in the table too.
        Object[] values = { data.getUuid().toString(), data.getUsername(), data.getFirstJoin(), data.getLastJoin(),
            data.getLastLeave(), data.getJoinCount(), data.getPlaytime(), data.getDeaths(), data.getPlayerKills(),
            data.getMobKills(), data.getBlocksBroken(), data.getBlocksPlaced(), data.getDistanceTravelled(),
            data.getDamageDealt(), data.getDamageReceived(), data.getLastKiller(), data.getLastKilled(),
            data.getLastDeathTime(), data.getLastDeathWorld(), data.getLastDeathX(), data.getLastDeathY(),
            data.getLastDeathZ(), data.getLastDeathCause(), data.getCombatLogouts() };
        // One placeholder per value: with 24 values, "?" plus 23 copies of ", ?" gives 24 markers
        // for the 24 columns.
        String sql = "INSERT OR REPLACE INTO player_data (" + PLAYER_COLUMNS + ") VALUES (?"
                + ", ?".repeat(values.length - 1) + ")";
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // setObject leaves the SQL type to the driver, based on each boxed Long, Integer,
                // Double, String or null.
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
            // Reached only after a successful update, so a failed save leaves the record dirty.
            data.setDirty(false);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to save player data of " + data.getUuid(), e);
        }
    }

    /** type is "JOIN" or "LEAVE"; time is epoch milliseconds. */
    public synchronized void saveJoinRecord(UUID uuid, String type, long time) {
        try (PreparedStatement statement = connection.prepareStatement(
                "INSERT INTO join_history (uuid, type, time) VALUES (?, ?, ?)")) {
            statement.setString(1, uuid.toString());
            statement.setString(2, type);
            statement.setLong(3, time);
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to save a join record of " + uuid, e);
        }
    }

    /** Newest first, each entry [type, epoch milliseconds as text]. */
    public synchronized List<String[]> loadJoinHistory(UUID uuid) {
        List<String[]> history = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(
                "SELECT type, time FROM join_history WHERE uuid = ? ORDER BY time DESC, id DESC")) {
            statement.setString(1, uuid.toString());
            try (ResultSet row = statement.executeQuery()) {
                while (row.next()) {
                    // The time comes back as decimal text, so a stored 12345 becomes "12345"; the
                    // lifecycle test compares it with String.valueOf(lastLeave).
                    history.add(new String[] { row.getString("type"), String.valueOf(row.getLong("time")) });
                }
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to load the join history of " + uuid, e);
        }
        return history;
    }

    public synchronized void saveDeathInventory(DeathInventory death) {
        // Always inserts, so every death adds a snapshot; old ones stay until
        // deleteLatestDeathInventory removes them one at a time.
        try (PreparedStatement statement = connection.prepareStatement("INSERT INTO death_inventories"
                + " (uuid, death_time, world, x, y, z, cause, xp_level, inventory, armor, offhand)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            statement.setString(1, death.getUuid().toString());
            statement.setLong(2, death.getDeathTime());
            statement.setString(3, death.getDeathWorld());
            statement.setDouble(4, death.getDeathX());
            statement.setDouble(5, death.getDeathY());
            statement.setDouble(6, death.getDeathZ());
            statement.setString(7, death.getDeathCause());
            statement.setInt(8, death.getXpLevel());
            statement.setString(9, death.getInventoryData());
            statement.setString(10, death.getArmorData());
            statement.setString(11, death.getOffhandData());
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to save a death inventory of " + death.getUuid(), e);
        }
    }

    /** The most recent snapshot, or null when the player has none. */
    public synchronized DeathInventory loadLatestDeathInventory(UUID uuid) {
        // SELECT * is read by column name below, so the physical column order is irrelevant.
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM death_inventories"
                + " WHERE uuid = ? ORDER BY death_time DESC, id DESC LIMIT 1")) {
            statement.setString(1, uuid.toString());
            try (ResultSet row = statement.executeQuery()) {
                if (!row.next()) return null;
                // The snapshot takes the uuid argument rather than reading it back from the row.
                DeathInventory death = new DeathInventory(uuid);
                death.setDeathTime(row.getLong("death_time"));
                death.setDeathWorld(row.getString("world"));
                death.setDeathX(row.getDouble("x"));
                death.setDeathY(row.getDouble("y"));
                death.setDeathZ(row.getDouble("z"));
                death.setDeathCause(row.getString("cause"));
                death.setXpLevel(row.getInt("xp_level"));
                death.setInventoryData(row.getString("inventory"));
                death.setArmorData(row.getString("armor"));
                death.setOffhandData(row.getString("offhand"));
                return death;
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to load a death inventory of " + uuid, e);
            return null;
        }
    }

    /** Removes the snapshot that loadLatestDeathInventory gives. */
    public synchronized void deleteLatestDeathInventory(UUID uuid) {
        // The subquery picks the one id that loadLatestDeathInventory would return. With no
        // snapshot it yields NULL, id = NULL matches no row, and nothing is deleted.
        try (PreparedStatement statement = connection.prepareStatement("DELETE FROM death_inventories WHERE id ="
                + " (SELECT id FROM death_inventories WHERE uuid = ? ORDER BY death_time DESC, id DESC LIMIT 1)")) {
            statement.setString(1, uuid.toString());
            statement.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to delete a death inventory of " + uuid, e);
        }
    }
}
