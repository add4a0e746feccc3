/*
 * Builds chest-style menus that show one target player's stored data to a viewing player, and
 * opens them for that viewer. openPage loads the target's PlayerData and picks a page builder by
 * page name. Most pages take their size, title, filler and items from a section of the GUI config.
 * The death-inventory, advancements and history pages also add fixed items from the database or
 * from the live server. Every inventory is created with a PlayerDetailsHolder that records the
 * page name, target UUID and sub-page, so the open menu can be identified from its holder. Pages
 * write the filler first, then configured items, then fixed items, so a later write replaces an
 * earlier one in the same slot.
 */
package com.example.playerdetails.gui;

import com.example.playerdetails.PlayerDetails;
import com.example.playerdetails.models.DeathInventory;
import com.example.playerdetails.models.PlayerData;
import com.example.playerdetails.utils.ColorUtil;
import com.example.playerdetails.utils.ItemSerializer;
import com.example.playerdetails.utils.PlaceholderUtil;
import com.example.playerdetails.utils.TimeUtil;

import io.papermc.paper.advancement.AdvancementDisplay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class GUIManager {
    /**
     * Plugin instance used to reach the config, player-data and database managers and the logger.
     */
    private final PlayerDetails plugin;

    public GUIManager(PlayerDetails plugin) {
        this.plugin = plugin;
    }

    /**
     * Opens a page for viewer with target player's data.
     */
    public void openPage(Player viewer, OfflinePlayer target, String page, int subPage) {
        // The target's name can be null for an offline player who was never cached, so "Unknown"
        // is passed as the name in that case.
        PlayerData data = plugin.getPlayerDataManager().getOrLoad(target.getUniqueId(), 
            target.getName() != null ? target.getName() : "Unknown");
        
        // If the manager returns null, a fresh PlayerData is built for the same UUID and name, so
        // every page builder gets non-null data for placeholder replacement.
        if (data == null) {
            data = new PlayerData(target.getUniqueId(), target.getName() != null ? target.getName() : "Unknown");
        }

        // Page names must match exactly, including case, and any unknown name opens the overview.
        // Only advancements and history receive subPage; every other page is created with sub-page
        // 0.
        switch (page) {
            case "overview" -> openOverview(viewer, target, data);
            case "statistics" -> openStatistics(viewer, target, data);
            case "combat" -> openCombat(viewer, target, data);
            case "death" -> openDeath(viewer, target, data);
            case "bans" -> openBans(viewer, target, data);
            case "deathinventory" -> openDeathInventory(viewer, target, data);
            case "advancements" -> openAdvancements(viewer, target, data, subPage);
            case "history" -> openHistory(viewer, target, data, subPage);
            default -> openOverview(viewer, target, data);
        }
    }

    private void openOverview(Player viewer, OfflinePlayer target, PlayerData data) {
        ConfigurationSection section = plugin.getConfigManager().getGuiConfig().getConfigurationSection("overview");
        // If the overview section is missing, nothing opens and no message is sent.
        // buildAndOpenPage, by contrast, tells the viewer when a page is not configured.
        if (section == null) return;

        // Bukkit expects a chest size that is a multiple of 9, at most 54; 54 is used when the key
        // is absent.
        int size = section.getInt("size", 54);
        // Placeholders are replaced in the raw title first, and only then is the result turned
        // into a component.
        String title = PlaceholderUtil.replace(
            section.getString("title", "&8Player Details"), data, target);

        Inventory inv = Bukkit.createInventory(
            new PlayerDetailsHolder("overview", target.getUniqueId(), 0),
            size, ColorUtil.component(title));

        // The filler must go in before the configured items, because it covers every slot and
        // would otherwise overwrite them.
        fillInventory(inv, section);

        ConfigurationSection items = section.getConfigurationSection("items");
        if (items != null) {
            // The inventory size is passed along so that configured slots outside the inventory
            // are skipped instead of written.
            placeConfigItems(inv, items, data, target, viewer, size);
        }

        viewer.openInventory(inv);
    }

    private void openStatistics(Player viewer, OfflinePlayer target, PlayerData data) {
        buildAndOpenPage(viewer, target, data, "statistics", 0);
    }

    private void openCombat(Player viewer, OfflinePlayer target, PlayerData data) {
        buildAndOpenPage(viewer, target, data, "combat", 0);
    }

    private void openDeath(Player viewer, OfflinePlayer target, PlayerData data) {
        buildAndOpenPage(viewer, target, data, "death", 0);
    }

    private void openBans(Player viewer, OfflinePlayer target, PlayerData data) {
        buildAndOpenPage(viewer, target, data, "bans", 0);
    }

    private void openDeathInventory(Player viewer, OfflinePlayer target, PlayerData data) {
        // A null result means no snapshot is stored, and it selects the "no snapshot" branch
        // below.
        DeathInventory death = plugin.getDatabaseManager().loadLatestDeathInventory(target.getUniqueId());
        ConfigurationSection section = plugin.getConfigManager().getGuiConfig().getConfigurationSection("deathinventory");
        // Unlike the overview, this page still opens with a default size and title when its
        // section is missing. The fixed layout below writes as high as slot 53, so it relies on
        // the 54-slot size.
        int size = section != null ? section.getInt("size", 54) : 54;
        String title = section != null ? section.getString("title", "&8Death Inventory") : "&8Death Inventory";
        title = PlaceholderUtil.replace(title, data, target);

        Inventory inv = Bukkit.createInventory(
            new PlayerDetailsHolder("deathinventory", target.getUniqueId(), 0),
            size, ColorUtil.component(title));

        // fillInventory accepts a null section itself. When the filler is enabled, it sits under
        // every fixed item placed afterwards.
        fillInventory(inv, section);

        // Top row: 0-3 armor, 4 offhand, 5-7 dividers, 8 dossier info.
        // Slots 9-44 hold the main inventory; 45 back, 49 close, 53 restore button.
        
        // Render Divider Panes
        ItemStack glass = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        // The dividers get a single-space name, so hovering over them shows no visible item name.
        ItemMeta gm = glass.getItemMeta();
        if (gm != null) {
            gm.displayName(ColorUtil.component(" "));
            glass.setItemMeta(gm);
        }
        inv.setItem(5, glass);
        inv.setItem(6, glass);
        inv.setItem(7, glass);

        if (death != null) {
            // Armor
            ItemStack[] armor = ItemSerializer.deserializeItems(death.getArmorData());
            // The loop stops at four slots and at the array length. Null entries are skipped, so
            // those slots keep whatever filler they had.
            for (int i = 0; i < 4 && i < armor.length; i++) {
                if (armor[i] != null) inv.setItem(i, armor[i]);
            }

            // Offhand
            ItemStack[] offhand = ItemSerializer.deserializeItems(death.getOffhandData());
            // Only the first offhand entry is shown. An empty array leaves slot 4 as filler.
            if (offhand.length > 0 && offhand[0] != null) {
                inv.setItem(4, offhand[0]);
            }

            // Death Dossier Info (Slot 8)
            ItemStack dossier = new ItemStack(Material.PAPER);
            ItemMeta dm = dossier.getItemMeta();
            if (dm != null) {
                dm.displayName(ColorUtil.component("&4&l☠ DEATH DOSSIER"));
                // The date pattern comes from the main config, not the GUI config, and the history
                // page reads it the same way.
                String format = plugin.getConfigManager().getConfig().getString("date-format", "yyyy-MM-dd HH:mm:ss");
                List<String> lore = new ArrayList<>();
                lore.add("&8&m----------------------------------------");
                lore.add(" &7✦ &fCause: &c" + death.getDeathCause());
                lore.add(" &7✦ &fTimestamp: &e" + TimeUtil.formatTimestamp(death.getDeathTime(), format));
                lore.add(" &7✦ &fDimension: &a" + death.getDeathWorld());
                // The int casts truncate toward zero, so an X of -12.7 is shown as -12 and 64.9 as
                // 64.
                lore.add(" &7✦ &fCoordinates: &f" + (int)death.getDeathX() + "&7, &f" + (int)death.getDeathY() + "&7, &f" + (int)death.getDeathZ());
                lore.add(" &7✦ &fExperience Level: &b" + death.getXpLevel() + " &aLevels");
                lore.add("&8&m----------------------------------------");
                dm.lore(ColorUtil.componentList(lore));
                dossier.setItemMeta(dm);
            }
            inv.setItem(8, dossier);

            // Main inventory (slots 9-44)
            ItemStack[] itemsData = ItemSerializer.deserializeItems(death.getInventoryData());
            // Entry i goes to slot 9 + i, so entry 0 lands in slot 9 and entry 35 in slot 44.
            // Entries past 36 are ignored, and null or air entries leave the slot as it was.
            for (int i = 0; i < itemsData.length && i < 36; i++) {
                if (itemsData[i] != null && itemsData[i].getType() != Material.AIR) {
                    inv.setItem(9 + i, itemsData[i]);
                }
            }

            // Restore Inventory Action Button (Slot 53)
            ItemStack restore = new ItemStack(Material.TOTEM_OF_UNDYING);
            // The button only appears when a snapshot exists. This method only places it and does
            // not itself give items or change the database.
            ItemMeta rm = restore.getItemMeta();
            if (rm != null) {
                rm.displayName(ColorUtil.component("&a&l✔ RESTORE ALL ITEMS"));
                List<String> lore = new ArrayList<>();
                lore.add("&8&m----------------------------------------");
                lore.add(" &7Click to restore all items directly into");
                lore.add(" &f" + (target.getName() != null ? target.getName() : "Player") + "&7's inventory.");
                lore.add("");
                lore.add(" &8• &aItems will be given to the player.");
                lore.add(" &8• &cSnapshot will be cleared from database.");
                lore.add("");
                lore.add(" &e▶ &a&lClick to Restore Items");
                lore.add("&8&m----------------------------------------");
                rm.lore(ColorUtil.componentList(lore));
                // Passing true for the last argument skips the enchantment's level checks.
                // Together with HIDE_ENCHANTS, this gives the item a glint with no enchantment
                // text.
                rm.addEnchant(Enchantment.UNBREAKING, 1, true);
                rm.addItemFlags(ItemFlag.HIDE_ENCHANTS, ItemFlag.HIDE_ATTRIBUTES);
                restore.setItemMeta(rm);
            }
            inv.setItem(53, restore);
        } else {
            // No death captured
            ItemStack empty = new ItemStack(Material.BARRIER);
            ItemMeta em = empty.getItemMeta();
            if (em != null) {
                em.displayName(ColorUtil.component("&c&lNO DEATH SNAPSHOT FOUND"));
                List<String> lore = new ArrayList<>();
                lore.add("&8&m----------------------------------------");
                lore.add(" &7This player has no recorded deaths or");
                lore.add(" &7their inventory snapshot is already restored.");
                lore.add("&8&m----------------------------------------");
                em.lore(ColorUtil.componentList(lore));
                empty.setItemMeta(em);
            }
            // Slot 22 is the middle column of the third row, inside the area the main inventory
            // would otherwise fill.
            inv.setItem(22, empty);
        }

        // Back button
        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta bm = back.getItemMeta();
        if (bm != null) {
            bm.displayName(ColorUtil.component("&e◀ &lBACK TO DEATH INFO"));
            back.setItemMeta(bm);
        }
        // The back and close buttons are placed in both branches, so they appear whether or not a
        // snapshot exists.
        inv.setItem(45, back);

        // Close button
        ItemStack close = new ItemStack(Material.REDSTONE_BLOCK);
        ItemMeta cm = close.getItemMeta();
        if (cm != null) {
            cm.displayName(ColorUtil.component("&c&l✖ CLOSE MENU"));
            close.setItemMeta(cm);
        }
        inv.setItem(49, close);

        viewer.openInventory(inv);
    }

    private void openAdvancements(Player viewer, OfflinePlayer target, PlayerData data, int subPage) {
        ConfigurationSection section = plugin.getConfigManager().getGuiConfig().getConfigurationSection("advancements");
        int size = section != null ? section.getInt("size", 54) : 54;
        String title = PlaceholderUtil.replace(
            section != null ? section.getString("title", "&8Advancements") : "&8Advancements", data, target);

        Inventory inv = Bukkit.createInventory(
            new PlayerDetailsHolder("advancements", target.getUniqueId(), subPage),
            size, ColorUtil.component(title));

        fillInventory(inv, section);
        // Configured items are placed before the advancement icons, so an icon overwrites any
        // configured item in a shared grid slot.
        if (section != null) {
            ConfigurationSection items = section.getConfigurationSection("items");
            if (items != null) {
                placeConfigItems(inv, items, data, target, viewer, size);
            }
        }

        // Fetch live advancements for online targets
        List<ItemStack> advancementItems = new ArrayList<>();
        // getAdvancementProgress needs a live Player, so only online targets are scanned. For
        // offline targets the list stays empty.
        if (target.isOnline() && target.getPlayer() != null) {
            Player onlinePlayer = target.getPlayer();
            // Walks every advancement registered on the server, and the list keeps the iterator's
            // order.
            Iterator<Advancement> iter = Bukkit.advancementIterator();
            while (iter.hasNext()) {
                Advancement adv = iter.next();
                String key = adv.getKey().toString();
                // Recipe-unlock entries are removed first. After that, anything outside the
                // minecraft namespace is dropped, so only vanilla advancements are listed.
                if (key.startsWith("minecraft:recipes/")) continue;
                if (!key.startsWith("minecraft:")) continue;

                AdvancementDisplay display = adv.getDisplay();
                // An advancement without display data has no icon or title to show, so it is
                // skipped.
                if (display == null) continue;

                AdvancementProgress prog = onlinePlayer.getAdvancementProgress(adv);
                // Only completed advancements are listed, and in-progress ones never appear.
                if (!prog.isDone()) continue;

                // Completed advancement item
                ItemStack icon = display.icon() != null ? display.icon().clone() : new ItemStack(Material.KNOWLEDGE_BOOK);
                ItemMeta meta = icon.getItemMeta();
                if (meta != null) {
                    // If there is no title, the namespaced key text is shown instead, for example
                    // "minecraft:story/mine_stone".
                    Component advancementTitle = display.title() != null ? display.title() : Component.text(key);
                    Component desc = display.description();
                    List<Component> lore = new ArrayList<>();
                    lore.add(ColorUtil.component("&8&m----------------------------------------"));
                    
                    // Show Frame type
                    AdvancementDisplay.Frame frame = display.frame();
                    // Any frame other than CHALLENGE or GOAL is labelled TASK.
                    if (frame == AdvancementDisplay.Frame.CHALLENGE) {
                        lore.add(ColorUtil.component(" &7Type: &6&lCHALLENGE &8(Special Feat)"));
                    } else if (frame == AdvancementDisplay.Frame.GOAL) {
                        lore.add(ColorUtil.component(" &7Type: &b&lGOAL &8(Milestone)"));
                    } else {
                        lore.add(ColorUtil.component(" &7Type: &a&lTASK &8(Standard)"));
                    }

                    if (desc != null) {
                        lore.add(ColorUtil.component(" &7Description:"));
                        // The description is indented by two spaces and appended to a gray text
                        // component, so parts of the description that have no colour of their own
                        // show as gray.
                        lore.add(Component.text("  ").color(NamedTextColor.GRAY).append(desc));
                    }
                    lore.add(Component.empty());
                    lore.add(ColorUtil.component(" &a&l✔ &7Status: &a&lCOMPLETED"));
                    lore.add(ColorUtil.component("&8&m----------------------------------------"));
                    
                    meta.displayName(ColorUtil.component("&a&l✔ ").append(advancementTitle));
                    meta.lore(lore);
                    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                    // Only challenge advancements get the hidden-enchantment glint, which makes
                    // them stand out in the grid.
                    if (frame == AdvancementDisplay.Frame.CHALLENGE) {
                        meta.addEnchant(Enchantment.UNBREAKING, 1, true);
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    }
                    icon.setItemMeta(meta);
                }
                advancementItems.add(icon);
            }
        }

        // Paging
        int[] slots = { 10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34 };
        int perPage = slots.length;
        // For 45 icons this gives ceil(45 / 21) = 3 pages. Math.max(1, ...) makes an empty list
        // count as one page, so maxPage - 1 never drops below 0.
        int maxPage = (int) Math.ceil((double) Math.max(1, advancementItems.size()) / perPage);
        // The requested sub-page is clamped into range. For example, subPage 5 with 3 pages
        // becomes 2, and -1 becomes 0.
        int activePage = Math.max(0, Math.min(subPage, maxPage - 1));
        // On page 2 the offset is 42, so a 45-item list shows items 42 to 44 in the first three
        // slots.
        int offset = activePage * perPage;

        for (int i = 0; i < perPage; i++) {
            if (offset + i < advancementItems.size()) {
                inv.setItem(slots[i], advancementItems.get(offset + i));
            }
        }

        // Empty state barrier if empty
        if (advancementItems.isEmpty() && !target.isOnline()) {
            ItemStack barrier = new ItemStack(Material.BARRIER);
            ItemMeta barrierMeta = barrier.getItemMeta();
            if (barrierMeta != null) {
                barrierMeta.displayName(ColorUtil.component("&c&lPLAYER OFFLINE"));
                List<String> lore = new ArrayList<>();
                lore.add("&8&m----------------------------------------");
                lore.add(" &7Detailed advancement progression can only");
                lore.add(" &7be live-scanned while the player is online.");
                lore.add("&8&m----------------------------------------");
                barrierMeta.lore(ColorUtil.componentList(lore));
                barrier.setItemMeta(barrierMeta);
            }
            inv.setItem(22, barrier);
        }

        viewer.openInventory(inv);
    }

    private void openHistory(Player viewer, OfflinePlayer target, PlayerData data, int subPage) {
        ConfigurationSection section = plugin.getConfigManager().getGuiConfig().getConfigurationSection("history");
        int size = section != null ? section.getInt("size", 54) : 54;
        String title = PlaceholderUtil.replace(
            section != null ? section.getString("title", "&8Join History") : "&8Join History", data, target);

        Inventory inv = Bukkit.createInventory(
            new PlayerDetailsHolder("history", target.getUniqueId(), subPage),
            size, ColorUtil.component(title));

        fillInventory(inv, section);
        if (section != null) {
            ConfigurationSection items = section.getConfigurationSection("items");
            if (items != null) {
                placeConfigItems(inv, items, data, target, viewer, size);
            }
        }

        // Get join history
        List<String[]> joins = plugin.getDatabaseManager().loadJoinHistory(target.getUniqueId());
        String format = plugin.getConfigManager().getConfig().getString("date-format", "yyyy-MM-dd HH:mm:ss");

        int[] slots = { 10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34 };
        int perPage = slots.length;
        // Uses the same 21-slot grid and the same page clamping as the advancements page, with an
        // empty history counting as one page.
        int maxPage = (int) Math.ceil((double) Math.max(1, joins.size()) / perPage);
        int activePage = Math.max(0, Math.min(subPage, maxPage - 1));
        int offset = activePage * perPage;

        for (int i = 0; i < perPage; i++) {
            if (offset + i < joins.size()) {
                String[] entry = joins.get(offset + i); // [type, time]
                String type = entry[0];
                // The time must be numeric text. Otherwise Long.parseLong throws
                // NumberFormatException, and the menu is not opened.
                long time = Long.parseLong(entry[1]);
                // "JOIN" is matched without regard to case. Any other type, including unexpected
                // values, is shown as a disconnect.
                boolean isJoin = "JOIN".equalsIgnoreCase(type);

                ItemStack stack = new ItemStack(isJoin ? Material.LIME_DYE : Material.ROSE_BUSH);
                ItemMeta meta = stack.getItemMeta();
                if (meta != null) {
                    meta.displayName(ColorUtil.component(isJoin ? "&a&l✦ SESSION CONNECTED" : "&c&l✦ SESSION DISCONNECTED"));
                    List<String> lore = new ArrayList<>();
                    lore.add("&8&m----------------------------------------");
                    lore.add(" &7Event: " + (isJoin ? "&aPlayer Joined Server" : "&cPlayer Left Server"));
                    lore.add(" &7Timestamp: &f" + TimeUtil.formatTimestamp(time, format));
                    lore.add("&8&m----------------------------------------");
                    meta.lore(ColorUtil.componentList(lore));
                    stack.setItemMeta(meta);
                }
                inv.setItem(slots[i], stack);
            }
        }

        // The barrier sits in grid slot 22, which is never filled when the list is empty, so it
        // cannot clash with an entry.
        if (joins.isEmpty()) {
            ItemStack barrier = new ItemStack(Material.BARRIER);
            ItemMeta barrierMeta = barrier.getItemMeta();
            if (barrierMeta != null) {
                barrierMeta.displayName(ColorUtil.component("&c&lNO RECORDED SESSIONS"));
                barrier.setItemMeta(barrierMeta);
            }
            inv.setItem(22, barrier);
        }

        viewer.openInventory(inv);
    }

    private void buildAndOpenPage(Player viewer, OfflinePlayer target, PlayerData data, String page, int subPage) {
        ConfigurationSection section = plugin.getConfigManager().getGuiConfig().getConfigurationSection(page);
        // A missing section stops the method before any inventory is created, and the viewer is
        // told which page name was not found.
        if (section == null) {
            viewer.sendMessage(ColorUtil.translate("&cGUI page '" + page + "' not configured."));
            return;
        }

        int size = section.getInt("size", 54);
        // The default title is built from the page name, so the combat page defaults to
        // "&8combat".
        String title = PlaceholderUtil.replace(section.getString("title", "&8" + page), data, target);

        // The holder keeps the page name exactly as passed in, so the four pages that use this
        // method can still be told apart.
        Inventory inv = Bukkit.createInventory(
            new PlayerDetailsHolder(page, target.getUniqueId(), subPage),
            size, ColorUtil.component(title));

        fillInventory(inv, section);

        ConfigurationSection items = section.getConfigurationSection("items");
        if (items != null) {
            placeConfigItems(inv, items, data, target, viewer, size);
        }

        viewer.openInventory(inv);
    }

    private void placeConfigItems(Inventory inv, ConfigurationSection itemsSection,
                                   PlayerData data, OfflinePlayer target, Player viewer, int size) {
        // Only direct child keys are read. Entries that are not sections, such as plain values,
        // are skipped.
        for (String key : itemsSection.getKeys(false)) {
            ConfigurationSection itemSec = itemsSection.getConfigurationSection(key);
            if (itemSec == null) continue;

            // Check permission
            String perm = itemSec.getString("permission", "");
            // An empty permission shows the item to everyone. Otherwise the viewer needs either
            // that permission or playerdetails.admin, and items they cannot see are not placed at
            // all.
            if (!perm.isEmpty() && !viewer.hasPermission(perm) && !viewer.hasPermission("playerdetails.admin")) {
                continue;
            }

            // Each config entry is built once, even when it is placed in several slots.
            ItemStack item = buildItem(itemSec, data, target);
            
            // Plural combined slots
            if (itemSec.isList("slots")) {
                for (int slot : itemSec.getIntegerList("slots")) {
                    if (slot >= 0 && slot < size) {
                        inv.setItem(slot, item.clone());
                    }
                }
            } else {
                // Without a "slot" key the default is -1, so the item is built but never placed.
                int slot = itemSec.getInt("slot", -1);
                if (slot >= 0 && slot < size) {
                    inv.setItem(slot, item);
                }
            }
        }
    }

    private ItemStack buildItem(ConfigurationSection itemSec, PlayerData data, OfflinePlayer target) {
        String matName = itemSec.getString("material", "STONE");
        Material mat;
        try {
            // The name is upper-cased, so "player_head" and "PLAYER_HEAD" both work. An unknown
            // name falls back to stone and logs a warning that includes the bad value.
            mat = Material.valueOf(matName.toUpperCase());
        } catch (IllegalArgumentException e) {
            mat = Material.STONE;
            plugin.getLogger().warning("Invalid material in gui.yml: " + matName);
        }

        ItemStack item = new ItemStack(mat);
        
        // Player heads are set to the target as owner, so they show the target's skin. This branch
        // does not read the glow option.
        if (mat == Material.PLAYER_HEAD) {
            SkullMeta skullMeta = (SkullMeta) item.getItemMeta();
            if (skullMeta != null) {
                skullMeta.setOwningPlayer(target);
                String name = itemSec.getString("name", "");
                if (!name.isEmpty()) {
                    skullMeta.displayName(ColorUtil.component(PlaceholderUtil.replace(name, data, target)));
                }
                List<String> lore = itemSec.getStringList("lore");
                if (!lore.isEmpty()) {
                    skullMeta.lore(ColorUtil.componentList(PlaceholderUtil.replaceList(lore, data, target)));
                }
                skullMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                item.setItemMeta(skullMeta);
            }
        } else {
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                String name = itemSec.getString("name", "");
                if (!name.isEmpty()) {
                    meta.displayName(ColorUtil.component(PlaceholderUtil.replace(name, data, target)));
                }
                List<String> lore = itemSec.getStringList("lore");
                if (!lore.isEmpty()) {
                    meta.lore(ColorUtil.componentList(PlaceholderUtil.replaceList(lore, data, target)));
                }
                // Glow uses the same trick as elsewhere: a level-1 Unbreaking enchantment whose
                // text is hidden, leaving only the glint.
                if (itemSec.getBoolean("glow", false)) {
                    meta.addEnchant(Enchantment.UNBREAKING, 1, true);
                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                }
                // Attribute lines are hidden on every non-head item, and on heads in the branch
                // above.
                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                item.setItemMeta(meta);
            }
        }
        return item;
    }

    private void fillInventory(Inventory inv, ConfigurationSection section) {
        if (section == null) return;
        ConfigurationSection filler = section.getConfigurationSection("filler");
        // The filler is off unless "enabled" is set to true, so a filler section without that key
        // does nothing.
        if (filler == null || !filler.getBoolean("enabled", false)) return;

        String matName = filler.getString("material", "BLACK_STAINED_GLASS_PANE");
        Material mat;
        // An invalid filler material falls back to a black glass pane without logging, unlike
        // buildItem, which logs a warning.
        try { mat = Material.valueOf(matName.toUpperCase()); }
        catch (IllegalArgumentException e) { mat = Material.BLACK_STAINED_GLASS_PANE; }

        ItemStack pane = new ItemStack(mat);
        ItemMeta meta = pane.getItemMeta();
        if (meta != null) {
            meta.displayName(ColorUtil.component(filler.getString("name", " ")));
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            pane.setItemMeta(meta);
        }

        // Every slot is covered using the inventory's actual size, so the loop also fits
        // configured sizes smaller than 54.
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, pane);
        }
    }
}
