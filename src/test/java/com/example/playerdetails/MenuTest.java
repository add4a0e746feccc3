/*
 * Exercises the menu pages by clicking slots with scripted lines and reading the printed dumps.
 * Each dump has a title line, then one line per item as slot, material, quoted name and lore
 * joined with " | ". The static helpers titles, count and lastMenu pull out the titles, count
 * regex matches and keep the last menu printed. The tests cover every page, page permissions,
 * cancelled clicks, paged history and advancements, ban info, and the death-inventory view and
 * restore.
 */
package com.example.playerdetails;

import static com.example.playerdetails.TestServer.count;
import static com.example.playerdetails.TestServer.lastMenu;
import static com.example.playerdetails.TestServer.titles;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuTest {

    /**
     * Printed once for each refused page or button.
     */
    private static final String NO_PERMISSION = "[to Mod] [PlayerDetails] You do not have permission to do that.";
    /**
     * A history entry is a line starting with one of these two materials; ROSE_BUSH marks a
     * disconnect.
     */
    private static final String SESSION = "^\\d+: (LIME_DYE|ROSE_BUSH)";
    /**
     * Each listed advancement is a line starting with a grass block.
     */
    private static final String ADVANCEMENT = "^\\d+: GRASS_BLOCK";

    @TempDir
    File dir;

    @Test
    void everyPageOpensFilledForOnlineAndOfflineTargets() throws Exception {
        TestServer server = new TestServer(dir);
        // One setup gives every page something to show: a broken block, 3 damage, a FALL death and
        // a ban with a reason.
        server.run("join Staff", "op Staff", "join Bob", "break Bob", "hit Staff Bob 3", "die Bob FALL", "ban Bob griefing");
        for (String status : List.of("Online", "Offline")) {
            // From the overview, 28 is statistics, 29 combat, 30 deaths, 32 ban, 33 advancements
            // and 34 history; 45 goes back, and from Deaths 31 opens the death inventory.
            String out = server.run("Staff /pd Bob", "click Staff 28", "click Staff 45", "click Staff 29", "click Staff 45",
                    "click Staff 30", "click Staff 31", "click Staff 45", "click Staff 45", "click Staff 32",
                    "click Staff 45", "click Staff 33", "click Staff 45", "click Staff 34");
            assertEquals(List.of("Player Details", "Statistics", "Player Details", "Combat", "Player Details", "Deaths",
                    "Death inventory", "Deaths", "Player Details", "Ban info", "Player Details", "Advancements",
                    "Player Details", "Join history"), titles(out).stream().map(t -> t.replace(": Bob", "")).toList());
            // No %placeholder% is left unreplaced on any page.
            assertEquals(0, count(out, "%[a-z_]+%"), out);
            for (String value : List.of("Status: " + status, "Broken: 1 | Placed: 0", "Received: 3.0", "Cause: FALL",
                    "Reason: griefing")) {
                assertTrue(out.contains(value), value);
            }
            // The second pass repeats every page with Bob offline.
            server.run("quit Bob");
        }
    }

    @Test
    void pagesNeedTheirPermissionAndClicksAreAlwaysCancelled() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Mod", "perm Mod playerdetails.use", "join Bob");
        // With only playerdetails.use, combat, ban, history and the death inventory are refused
        // and just Deaths opens: four refusals and two titles.
        String out = server.run("Mod /pd Bob", "click Mod 29", "click Mod 32", "click Mod 34", "click Mod 30", "click Mod 31");
        assertEquals(4, count(out, Pattern.quote(NO_PERMISSION)));
        assertEquals(List.of("Player Details: Bob", "Deaths: Bob"), titles(out));

        Player mod = server.player("Mod");
        // Granting playerdetails.combat lets 29 open Combat; slot 49 closes the menu and leaves no
        // open inventory.
        out = server.run("perm Mod playerdetails.combat", "click Mod 45", "click Mod 29", "click Mod 49");
        assertEquals(List.of("Player Details: Bob", "Combat: Bob"), titles(out));
        assertTrue(out.endsWith("[Mod closes]\n"), out);
        assertNull(mod.getOpenInventory());

        server.run("Mod /pd Bob");
        Inventory menu = mod.getOpenInventory();
        // Raw slots 4 and 13 lie in the 54-slot menu and 80 in the player's own inventory; every
        // click is cancelled while the menu is open.
        for (int rawSlot : new int[] { 4, 13, 80 }) {
            InventoryClickEvent click = new InventoryClickEvent(menu, mod, rawSlot, rawSlot < 54 ? menu.getItem(rawSlot) : null);
            Bukkit.getPluginManager().callEvent(click);
            assertTrue(click.isCancelled(), "slot " + rawSlot);
        }
        InventoryDragEvent drag = new InventoryDragEvent(menu, mod);
        Bukkit.getPluginManager().callEvent(drag);
        assertTrue(drag.isCancelled());
        // A click in an unrelated 27-slot chest is not cancelled, so only the plugin's menus are
        // locked.
        InventoryClickEvent otherChest = new InventoryClickEvent(new Inventory(null, 27, Component.text("Chest")), mod, 0, null);
        Bukkit.getPluginManager().callEvent(otherChest);
        assertFalse(otherChest.isCancelled());
    }

    @Test
    void historyListsNewestFirst21APage() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Staff", "op Staff");
        // Twelve join and quit pairs store 24 history rows.
        for (int i = 0; i < 12; i++) {
            server.run("join Bob", "quit Bob");
        }
        String first = lastMenu(server.run("Staff /pd Bob", "click Staff 34"));
        // Pages hold 21 entries: page one shows 21, slot 50 moves to page two with the remaining
        // 3, and 48 goes back.
        assertEquals(21, count(first, SESSION));
        // The header counts the 12 joins, not the 24 rows.
        assertTrue(first.contains("4: CLOCK \"12 joins\""), first);
        // Slot 10 holds the newest entry, the last disconnect.
        assertTrue(first.contains("10: ROSE_BUSH \"✦ SESSION DISCONNECTED\""), first);
        assertEquals(3, count(lastMenu(server.run("click Staff 50")), SESSION));
        assertEquals(21, count(lastMenu(server.run("click Staff 48")), SESSION));
        // A name with no history gets a barrier in slot 22.
        assertTrue(server.run("Staff /pd Ghost", "click Staff 34").contains("22: BARRIER \"NO RECORDED SESSIONS\""));
    }

    @Test
    void advancementsListCompletedShownOnes21APage() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Staff", "op Staff", "join Bob");
        // Of these 26 keys, 23 are listed and counted as done; the recipe, adventure/hidden and
        // the custom key never appear.
        for (String key : List.of("story/root", "story/mine_stone", "story/upgrade_tools", "story/smelt_iron",
                "story/obtain_armor", "story/lava_bucket", "story/iron_tools", "story/deflect_arrow", "story/form_obsidian",
                "story/mine_diamond", "story/enter_the_nether", "story/shiny_gear", "story/enchant_item",
                "story/cure_zombie_villager", "story/follow_ender_eye", "story/enter_the_end", "nether/root",
                "nether/return_to_sender", "nether/find_fortress", "nether/fast_travel", "end/root", "end/kill_dragon",
                "adventure/root", "recipes/misc/stick", "adventure/hidden", "custom:story/hello")) {
            server.run("advance Bob " + key);
        }
        String first = lastMenu(server.run("Staff /pd Bob", "click Staff 33"));
        // 23 of 25 gives 92.0%, and the 23 entries fill one page of 21 plus 2 on the next.
        assertTrue(first.contains("4: KNOWLEDGE_BOOK \"23 of 25 done\" | 92.0% complete"), first);
        assertEquals(21, count(first, ADVANCEMENT));
        // The challenge's lore carries a divider line and then its type.
        assertTrue(first.contains("return to sender\" | ---------------------------------------- |  Type: CHALLENGE"), first);
        String second = lastMenu(server.run("click Staff 50"));
        assertEquals(2, count(second, ADVANCEMENT));
        assertEquals(0, count(first + second, "stick|hello|hidden"));

        // Offline, the target has no advancement data: the header reads 0 of 0 and slot 22 says
        // the player is offline.
        String offline = lastMenu(server.run("quit Bob", "Staff /pd Bob", "click Staff 33"));
        assertTrue(offline.contains("\"0 of 0 done\""), offline);
        assertTrue(offline.contains("22: BARRIER \"PLAYER OFFLINE\""), offline);
    }

    @Test
    void banInfoShowsReasonDateAndExpiry() throws Exception {
        TestServer server = new TestServer(dir);
        // Carl's ban has no reason and expires 86,400,000 ms, one day, from now.
        Date expiry = new Date(System.currentTimeMillis() + 86_400_000L);
        Bukkit.getBanList(BanList.Type.NAME).addBan("Carl", null, expiry, "test");
        server.run("join Staff", "op Staff", "ban Bob griefing");
        String bob = lastMenu(server.run("Staff /pd Bob", "click Staff 32"));
        // The ban date is printed as yyyy-MM-dd and the expiry as yyyy-MM-dd HH:mm:ss; a ban with
        // no expiry reads Permanent.
        assertTrue(bob.contains("22: IRON_BARS \"Banned\" | Reason: griefing | Banned on: "
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date())), bob);
        assertTrue(bob.contains("Expires: Permanent"), bob);
        String carl = lastMenu(server.run("Staff /pd Carl", "click Staff 32"));
        assertTrue(carl.contains("Reason: Unknown"), carl);
        assertTrue(carl.contains("Expires: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(expiry)), carl);
        String dan = lastMenu(server.run("Staff /pd Dan", "click Staff 32"));
        // Dan was never banned, so every field falls back to Unknown.
        assertTrue(dan.contains("\"Not banned\" | Reason: Unknown | Banned on: Unknown | Expires: Unknown"), dan);
    }

    @Test
    void deathInventoryShowsTheSnapshotAndRestoresIt() throws Exception {
        TestServer server = new TestServer(dir);
        // The DIAMOND_HELMET given after the death is not in the snapshot; only the IRON_HELMET
        // worn at death is.
        server.run("join Staff", "op Staff", "join Bob", "give Bob DIAMOND 5", "give Bob IRON_HELMET 1 armor",
                "give Bob SHIELD 1 offhand", "die Bob LAVA", "give Bob DIAMOND_HELMET 1 armor");
        String page = lastMenu(server.run("Staff /pd Bob", "click Staff 30", "click Staff 31"));
        // The page shows the helmet at 3, the offhand at 4, stored inventory from 9, and a totem
        // restore button at 53.
        for (String slot : List.of("3: IRON_HELMET\n", "4: SHIELD\n", "9: DIAMOND x5\n", "53: TOTEM_OF_UNDYING", "Cause: LAVA")) {
            assertTrue(page.contains(slot), slot);
        }

        String out = server.run("click Staff 53", "inv Bob");
        assertTrue(out.contains("[to Staff] ✔ Successfully restored all lost death items to Bob's inventory!"), out);
        assertTrue(out.contains("[to Bob] ✔ An administrator has restored your lost death items!"), out);
        // Restored items fill free slots: the worn diamond helmet keeps 39, so the iron helmet
        // lands in 0 and the diamonds in 1, and the shield returns to 40.
        assertTrue(out.contains("[Bob inventory]\n0: IRON_HELMET\n1: DIAMOND x5\n39: DIAMOND_HELMET\n40: SHIELD\n"), out);
        // After a restore the button becomes a barrier and the snapshot is gone, so a second click
        // reports nothing to restore.
        assertSame(Material.BARRIER, server.player("Staff").getOpenInventory().getItem(53).getType());
        assertNull(server.plugin().getDatabaseManager().loadLatestDeathInventory(server.player("Bob").getUniqueId()));
        assertTrue(server.run("click Staff 53").contains("[to Staff] ✖ No death inventory snapshot available to restore."));
    }

    @Test
    void restoreRefusesWithoutPermissionOrOfflineAndDropsWhatDoesNotFit() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Staff", "op Staff", "join Mod", "perm Mod playerdetails.use", "join Bob", "give Bob DIAMOND 5",
                "die Bob FALL");
        Player bob = server.player("Bob");
        // Opened directly for Mod, whose playerdetails.use is not enough to restore.
        server.plugin().getGUIManager().openPage(server.player("Mod"), bob, "deathinventory", 0);
        assertTrue(server.run("click Mod 53").contains(NO_PERMISSION));

        // 2304 stone is 36 stacks of 64 filling all 36 slots, so the restored diamonds drop at
        // Bob's feet.
        String out = server.run("give Bob STONE 2304", "Staff /pd Bob", "click Staff 30", "click Staff 31", "click Staff 53");
        assertTrue(out.contains("[world drops at 0 64 0] DIAMOND x5"), out);

        // Bob dies again and quits before the click, so the restore is refused and the snapshot
        // stays stored.
        server.run("die Bob FALL", "Staff /pd Bob", "click Staff 30", "click Staff 31", "quit Bob");
        assertTrue(server.run("click Staff 53").contains("[to Staff] ✖ Target player must be online to receive restored items!"));
        assertNotNull(server.plugin().getDatabaseManager().loadLatestDeathInventory(bob.getUniqueId()));
    }
}
