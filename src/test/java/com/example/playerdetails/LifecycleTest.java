/*
 * Follows player data from enable through restart. It checks the config and database files written
 * on enable and the counters and history read back by a second server. It also covers a quit that
 * overlaps blocked async work, deaths with their snapshots, the switch that turns snapshots off,
 * and the distance timer. Some tests fire Bukkit events or call DatabaseManager directly, to
 * control ordering or inspect stored rows.
 */
package com.example.playerdetails;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.playerdetails.managers.DatabaseManager;
import com.example.playerdetails.models.DeathInventory;
import com.example.playerdetails.models.PlayerData;
import com.example.playerdetails.utils.ItemSerializer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LifecycleTest {

    @TempDir
    File dir;

    @Test
    void enableWritesConfigsAndTrackingIsReadBackAfterRestart() throws Exception {
        TestServer server = new TestServer(dir);
        // After enable, all four YAML files and the database exist in the plugin data folder.
        for (String file : List.of("config.yml", "messages.yml", "gui.yml", "database.yml", "playerdetails.db")) {
            assertTrue(server.dataFile(file).isFile(), file);
        }
        server.run("join Alice", "join Bob", "break Alice", "break Alice", "place Alice", "mobkill Alice ZOMBIE",
                "hit Alice Bob 4");
        // A few milliseconds pass so the session adds measurable playtime before the quit.
        Thread.sleep(5);
        server.run("quit Alice");
        server.console.stop();

        // A second server on the same directory, so every value below comes from what the first
        // one stored.
        TestServer restarted = new TestServer(dir);
        PlayerData alice = restarted.data("Alice");
        assertEquals(1, alice.getJoinCount());
        assertTrue(alice.getPlaytime() > 0);
        assertEquals(2, alice.getBlocksBroken());
        assertEquals(1, alice.getBlocksPlaced());
        assertEquals(1, alice.getMobKills());
        // One hit of 4 is recorded as damage dealt on Alice and damage received on Bob.
        assertEquals(4.0, alice.getDamageDealt());
        assertEquals(4.0, restarted.data("Bob").getDamageReceived());
        List<String[]> history = restarted.plugin().getDatabaseManager().loadJoinHistory(alice.getUuid());
        // Newest first: the LEAVE from the quit precedes the JOIN.
        assertEquals(List.of("LEAVE", "JOIN"), history.stream().map(entry -> entry[0]).toList());
        // The newest entry's time equals the lastLeave written on quit.
        assertEquals(String.valueOf(alice.getLastLeave()), history.get(0)[1]);

        long firstJoin = alice.getFirstJoin();
        // The alice object read before this join shows the new count, so the join updates that
        // same cached record, and firstJoin is kept.
        restarted.run("join Alice");
        assertEquals(2, alice.getJoinCount());
        assertEquals(firstJoin, alice.getFirstJoin());
        restarted.console.stop();
    }

    @Test
    void aQuitWhileTheDatabaseIsBusyStillEndsTheSessionJoinedFirst() throws Exception {
        TestServer server = new TestServer(dir);
        // Built by hand so the join and quit events can be fired while the database monitor is
        // held.
        Player alice = new Player("Alice", new Location(Bukkit.getServer().getWorld("world"), 0, 64, 0));
        // Another task holds the database, so nothing asynchronous reaches it until the quit is over.
        synchronized (server.plugin().getDatabaseManager()) {
            Bukkit.getServer().addPlayer(alice);
            Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(alice));
            Thread.sleep(5);
            Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(alice));
            Bukkit.getServer().removePlayer(alice);
        }
        // Lets the tasks blocked on the database finish. Afterwards playtime is positive,
        // sessionStart is back to 0 and both history rows are stored in order.
        Bukkit.getScheduler().awaitAsync();
        PlayerData data = server.data("Alice");
        assertTrue(data.getPlaytime() > 0);
        assertEquals(0, data.getSessionStart());
        List<String[]> history = server.plugin().getDatabaseManager().loadJoinHistory(data.getUuid());
        assertEquals(List.of("LEAVE", "JOIN"), history.stream().map(entry -> entry[0]).toList());
    }

    @Test
    void deathsAreCountedAndTheLatestSnapshotLoadsAndDeletes() throws Exception {
        TestServer server = new TestServer(dir);
        // A 25-damage hit kills Bob, so one step records his death, cause and killer, and Alice's
        // player kill.
        server.run("join Alice", "join Bob", "give Bob DIAMOND 5", "give Bob DIAMOND_HELMET 1 armor",
                "give Bob SHIELD 1 offhand", "move Bob 10.5 70 -3.5", "hit Alice Bob 25");
        PlayerData bob = server.data("Bob");
        assertEquals(1, bob.getDeaths());
        assertEquals("ENTITY_ATTACK", bob.getLastDeathCause());
        assertEquals("Alice", bob.getLastKiller());
        assertEquals("world", bob.getLastDeathWorld());
        // The death location is where the last move left him.
        assertEquals(-3.5, bob.getLastDeathZ());
        assertEquals(1, server.data("Alice").getPlayerKills());
        assertEquals("Bob", server.data("Alice").getLastKilled());

        DatabaseManager database = server.plugin().getDatabaseManager();
        DeathInventory death = database.loadLatestDeathInventory(bob.getUuid());
        ItemStack[] items = ItemSerializer.deserializeItems(death.getInventoryData());
        // The inventory array has 36 slots, with the five diamonds in slot 0.
        assertEquals(36, items.length);
        assertEquals(Material.DIAMOND, items[0].getType());
        assertEquals(5, items[0].getAmount());
        assertEquals(Material.DIAMOND_HELMET, ItemSerializer.deserializeItems(death.getArmorData())[3].getType());
        assertEquals(Material.SHIELD, ItemSerializer.deserializeSingleItem(death.getOffhandData()).getType());

        // A second death stores a newer snapshot; each delete removes the newest, LAVA then
        // ENTITY_ATTACK, until none remain.
        server.run("give Bob COBBLESTONE 3", "die Bob LAVA");
        assertEquals(2, bob.getDeaths());
        assertEquals("LAVA", database.loadLatestDeathInventory(bob.getUuid()).getDeathCause());
        database.deleteLatestDeathInventory(bob.getUuid());
        assertEquals("ENTITY_ATTACK", database.loadLatestDeathInventory(bob.getUuid()).getDeathCause());
        database.deleteLatestDeathInventory(bob.getUuid());
        assertNull(database.loadLatestDeathInventory(bob.getUuid()));
    }

    @Test
    void noSnapshotWhenDeathInventoryIsTurnedOff() throws Exception {
        File config = new File(dir, "plugins/PlayerDetails/config.yml");
        config.getParentFile().mkdirs();
        // Written before the server starts, so the first load already has snapshots off; the death
        // still counts but no row is stored.
        Files.writeString(config.toPath(), "features:\n  death-inventory: false\n");
        TestServer server = new TestServer(dir);
        server.run("join Bob", "give Bob DIAMOND", "die Bob FALL");
        assertEquals("FALL", server.data("Bob").getLastDeathCause());
        assertNull(server.plugin().getDatabaseManager().loadLatestDeathInventory(server.data("Bob").getUuid()));
    }

    @Test
    void distanceTimerAddsOnlySameWorldMovesUnder100Blocks() throws Exception {
        TestServer server = new TestServer(dir);
        // Moving to (3, 64, 4) is a straight distance of 5, added only once 100 ticks pass, so
        // after 99 ticks the total is still 0.
        server.run("join Alice", "move Alice 3 64 4", "tick 99");
        PlayerData alice = server.data("Alice");
        assertEquals(0.0, alice.getDistanceTravelled());
        server.run("tick 1");
        assertEquals(5.0, alice.getDistanceTravelled(), 1e-9);
        // The jump to z 200 is 196 blocks, too far, so it is skipped; the move into world_nether
        // is skipped as a world change; (3,203) to (6,207) is 5 more, totalling 10.
        server.run("move Alice 3 64 200", "tick 100", "move Alice 3 64 203 world_nether", "tick 100",
                "move Alice 6 64 207 world_nether", "tick 100");
        assertEquals(10.0, alice.getDistanceTravelled(), 1e-9);
    }
}
