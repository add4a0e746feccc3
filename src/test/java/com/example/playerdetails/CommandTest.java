/*
 * Drives the plugin with scripted lines and checks the printed text and stored data. Covered cases
 * are the overview for online and offline targets, the usage, console and permission refusals, a
 * reload that picks up an edited messages file, and combat-logout counting. Each server.run call
 * returns only what its own lines printed, so each assertion looks at one step. "/pd" and
 * "/playerdetails" reach the same command.
 */
package com.example.playerdetails;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandTest {

    /**
     * Expected prefixed refusal text; the colour codes from the messages file do not appear in
     * printed output.
     */
    private static final String NO_PERMISSION = "[PlayerDetails] You do not have permission to do that.\n";

    @TempDir
    File dir;

    @Test
    void commandOpensTheOverviewOfAnOnlineOrOfflineTarget() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Mod", "perm Mod playerdetails.use", "join Bob", "break Bob");
        String out = server.run("Mod /pd Bob");
        assertTrue(out.startsWith("[Mod opens] Player Details: Bob\n"), out);
        assertTrue(out.contains("Status: Online"), out);
        assertTrue(out.contains("Joins: 1"), out);
        // A viewer with only playerdetails.use gets no COMPASS location item in slot 24.
        assertFalse(out.contains("24: COMPASS"), "the location item needs playerdetails.admin");

        // Lower-case "bob" still finds Bob after he has gone offline.
        out = server.run("quit Bob", "Mod /playerdetails bob");
        assertTrue(out.contains("[Mod opens] Player Details: Bob\n"), out);
        assertTrue(out.contains("Status: Offline"), out);
    }

    @Test
    void usageConsoleAndPermissionRefusals() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Mod", "perm Mod playerdetails.use", "join Nobody");
        assertEquals("[to Mod] [PlayerDetails] Usage: /playerdetails <player> or /playerdetails reload\n", server.run("Mod /pd"));
        // A line with no player name in front runs as the console, which cannot open a menu.
        assertEquals("[PlayerDetails] Only players can open the details menu.\n", server.run("/pd Bob"));
        assertEquals("[to Nobody] " + NO_PERMISSION, server.run("Nobody /pd Bob"));
        // reload needs playerdetails.admin, which playerdetails.use does not grant.
        assertEquals("[to Mod] " + NO_PERMISSION, server.run("Mod /pd reload"));
    }

    @Test
    void reloadPicksUpAnEditedMessagesFile() throws Exception {
        TestServer server = new TestServer(dir);
        // The &c code is absent from the expected text, so the reloaded message is printed with
        // colours removed.
        server.write("messages.yml", "no-permission: '&cNope.'\n");
        assertEquals("[PlayerDetails] Configuration reloaded.\n", server.run("/pd reload"));
        assertTrue(server.run("join Nobody", "Nobody /pd Bob").contains("[to Nobody] [PlayerDetails] Nope.\n"));
    }

    @Test
    void quitSoonAfterAPlayerHitIsACombatLogout() throws Exception {
        TestServer server = new TestServer(dir);
        // A hit followed by quits inside the default window counts one combat logout for both the
        // attacker and the victim.
        server.run("join Alice", "join Bob", "hit Alice Bob 2", "quit Bob", "quit Alice");
        assertEquals(1, server.data("Bob").getCombatLogouts());
        assertEquals(1, server.data("Alice").getCombatLogouts());

        // With a one-second window, the 1.1 s sleep puts Bob's quit outside it, and his second
        // quit has no hit before it, so his count stays at 1.
        server.write("config.yml", "combat-logout-window: 1\n");
        server.run("/pd reload", "join Alice", "join Bob", "hit Alice Bob 2");
        Thread.sleep(1100);
        server.run("quit Bob", "join Bob", "quit Bob");
        assertEquals(1, server.data("Bob").getCombatLogouts());
    }
}
