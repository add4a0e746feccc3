/*
 * Handles clicks and drags inside player-details menus, recognised by a PlayerDetailsHolder on the
 * open inventory, and cancels every item movement there. A click's raw slot is mapped to an action
 * string. For the death inventory page the slots are fixed; for other pages they come from
 * per-item "slot" or "slots" entries under "<page>.items" in the GUI config. Actions close the
 * menu, step the holder's sub-page, open another page after a permission check, or restore the
 * target's latest saved death inventory into their live inventory. A restore then deletes that
 * snapshot and repaints the menu with fillers and a success marker.
 */
package com.example.playerdetails.gui;

import com.example.playerdetails.PlayerDetails;
import com.example.playerdetails.models.DeathInventory;
import com.example.playerdetails.utils.ColorUtil;
import com.example.playerdetails.utils.ItemSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIListener implements Listener {

    private final PlayerDetails plugin;

    public GUIListener(PlayerDetails plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Other inventories pass through untouched. The holder supplies the target UUID, page type
        // and sub-page used below.
        if (!(event.getInventory().getHolder() instanceof PlayerDetailsHolder holder)) {
            return;
        }

        // Cancel all item pickup / modifications
        event.setCancelled(true);

        // Cancellation comes before these checks, so even clicks by non-players or on empty slots
        // cannot move items.
        if (!(event.getWhoClicked() instanceof Player player)) return;

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null) return;

        UUID targetUUID = holder.getTargetUUID();
        String targetPage = holder.getPageType();
        int currentSub = holder.getSubPage();

        int slot = event.getRawSlot();
        // A null or empty action marks the slot as decorative, so nothing happens, not even the
        // click sound.
        String action = getActionForSlot(targetPage, slot);

        if (action == null || action.isEmpty()) {
            return;
        }

        // SFX
        try {
            // Sound errors are swallowed so that an unavailable sound never blocks the action that
            // follows.
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.7f, 1.2f);
        } catch (Exception ignored) {}

        switch (action) {
            case "close":
                player.closeInventory();
                break;
            case "next":
                // Reopens the same page for the same target one sub-page further on, e.g. sub-page
                // 2 becomes 3.
                plugin.getGUIManager().openPage(player, plugin.getServer().getOfflinePlayer(targetUUID), targetPage, currentSub + 1);
                break;
            case "previous":
                // At sub-page 0 the click does nothing, so this path never produces a negative
                // index.
                if (currentSub > 0) {
                    plugin.getGUIManager().openPage(player, plugin.getServer().getOfflinePlayer(targetUUID), targetPage, currentSub - 1);
                }
                break;
            case "restore_death_items":
                handleRestoreDeathItems(player, targetUUID, event.getInventory());
                break;
            default:
                if (action.startsWith("open:")) {
                    // "open:" is five characters long, so "open:combat" yields the page name
                    // "combat", which then opens at sub-page 0.
                    String nextPage = action.substring(5);
                    // Check page permissions before loading
                    if (hasPagePermission(player, nextPage)) {
                        plugin.getGUIManager().openPage(player, plugin.getServer().getOfflinePlayer(targetUUID), nextPage, 0);
                    } else {
                        try {
                            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 0.7f, 1.0f);
                        } catch (Exception ignored) {}
                        player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    }
                }
                break;
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // Dragging items across slots raises a drag event rather than a click event, so it has to
        // be cancelled separately.
        if (event.getInventory().getHolder() instanceof PlayerDetailsHolder) {
            event.setCancelled(true);
        }
    }

    private void handleRestoreDeathItems(Player player, UUID targetUUID, Inventory inventory) {
        // Either permission is enough.
        if (!player.hasPermission("playerdetails.deathinventory") && !player.hasPermission("playerdetails.admin")) {
            player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
            try {
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            } catch (Exception ignored) {}
            return;
        }

        // The checks run in order: permission, then an existing snapshot, then an online target.
        // Nothing is changed until all three pass.
        DeathInventory death = plugin.getDatabaseManager().loadLatestDeathInventory(targetUUID);
        if (death == null) {
            player.sendMessage(ColorUtil.translate("&c✖ No death inventory snapshot available to restore."));
            try {
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            } catch (Exception ignored) {}
            return;
        }

        Player target = Bukkit.getPlayer(targetUUID);
        if (target == null || !target.isOnline()) {
            player.sendMessage(ColorUtil.translate("&c✖ Target player must be online to receive restored items!"));
            try {
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            } catch (Exception ignored) {}
            return;
        }

        // Perform the transfer
        ItemStack[] mainItems = ItemSerializer.deserializeItems(death.getInventoryData());
        ItemStack[] armorItems = ItemSerializer.deserializeItems(death.getArmorData());
        ItemStack[] offhandItems = ItemSerializer.deserializeItems(death.getOffhandData());

        PlayerInventory pInv = target.getInventory();

        // Put armor in target's slots or inventory
        ItemStack[] currentArmor = pInv.getArmorContents();
        // The armor array is read as four entries. A saved piece goes into an empty armor slot; if
        // the slot is occupied, the piece goes to the main inventory instead. addItem returns
        // whatever did not fit, and that is dropped at the target's feet.
        for (int i = 0; i < 4; i++) {
            if (i < armorItems.length && armorItems[i] != null && armorItems[i].getType() != Material.AIR) {
                if (currentArmor[i] == null || currentArmor[i].getType() == Material.AIR) {
                    currentArmor[i] = armorItems[i];
                } else {
                    pInv.addItem(armorItems[i]).values().forEach(item -> target.getWorld().dropItemNaturally(target.getLocation(), item));
                }
            }
        }
        // Edits to the array take effect only once it is written back here.
        pInv.setArmorContents(currentArmor);

        // Put offhand
        if (offhandItems.length > 0 && offhandItems[0] != null && offhandItems[0].getType() != Material.AIR) {
            if (pInv.getItemInOffHand().getType() == Material.AIR) {
                pInv.setItemInOffHand(offhandItems[0]);
            } else {
                pInv.addItem(offhandItems[0]).values().forEach(item -> target.getWorld().dropItemNaturally(target.getLocation(), item));
            }
        }

        // Put main inventory items
        for (ItemStack item : mainItems) {
            if (item != null && item.getType() != Material.AIR) {
                pInv.addItem(item).values().forEach(leftover -> target.getWorld().dropItemNaturally(target.getLocation(), leftover));
            }
        }

        // Delete snapshot from database
        plugin.getDatabaseManager().deleteLatestDeathInventory(targetUUID);

        // Clear death items in the GUI slots
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        if (fillerMeta != null) {
            fillerMeta.displayName(ColorUtil.component(" "));
            filler.setItemMeta(fillerMeta);
        }

        // Slots 0 to 44 are the top five rows. The bottom row with the fixed buttons at 45, 49 and
        // 53 is left in place.
        for (int i = 0; i < 45; i++) {
            inventory.setItem(i, filler);
        }

        // Add a visual indicator showing success
        ItemStack success = new ItemStack(Material.BARRIER);
        ItemMeta successMeta = success.getItemMeta();
        if (successMeta != null) {
            successMeta.displayName(ColorUtil.component("&a&l✔ ITEMS RESTORED"));
            List<String> lore = new ArrayList<>();
            lore.add("&8&m----------------------------------------");
            lore.add(" &7All items were successfully returned to");
            lore.add(" &f" + target.getName() + "&7's inventory.");
            lore.add("&8&m----------------------------------------");
            successMeta.lore(ColorUtil.componentList(lore));
            success.setItemMeta(successMeta);
        }
        // The marker takes the place of the item in slot 53, the slot getActionForSlot maps to
        // restore_death_items.
        inventory.setItem(53, success);

        // SFX
        try {
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.2f);
            // When players restore their own items, only one sound and one message are sent.
            if (!player.equals(target)) {
                target.playSound(target.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.2f);
            }
        } catch (Exception ignored) {}

        player.sendMessage(ColorUtil.translate("&a✔ Successfully restored all lost death items to &e" + target.getName() + "&a's inventory!"));
        if (!player.equals(target)) {
            target.sendMessage(ColorUtil.translate("&a✔ An administrator has restored your lost death items!"));
        }
    }

    /**
     * The death inventory page uses fixed slots. Every other page is looked up in the GUI config,
     * where the first item section in key order whose "slots" list or single "slot" matches wins.
     * A section with a "slots" list never has its "slot" value checked. A match without an
     * "action" returns "", which the caller treats as no action.
     */
    private String getActionForSlot(String page, int slot) {
        if ("deathinventory".equals(page)) {
            if (slot == 45) return "open:death";
            if (slot == 49) return "close";
            if (slot == 53) return "restore_death_items";
            return null;
        }
        ConfigurationSection guiSec = plugin.getConfigManager().getGuiConfig();
        ConfigurationSection items = guiSec.getConfigurationSection(page + ".items");
        if (items == null) return null;

        for (String key : items.getKeys(false)) {
            ConfigurationSection itemSec = items.getConfigurationSection(key);
            if (itemSec == null) continue;

            if (itemSec.isList("slots")) {
                if (itemSec.getIntegerList("slots").contains(slot)) {
                    return itemSec.getString("action", "");
                }
            } else {
                if (itemSec.getInt("slot", -1) == slot) {
                    return itemSec.getString("action", "");
                }
            }
        }
        return null;
    }

    /**
     * Admins may open any page. Page names not listed here need no permission at all.
     */
    private boolean hasPagePermission(Player player, String page) {
        if (player.hasPermission("playerdetails.admin")) return true;
        switch (page) {
            case "combat": return player.hasPermission("playerdetails.combat");
            case "bans": return player.hasPermission("playerdetails.baninfo");
            case "history": return player.hasPermission("playerdetails.history");
            case "deathinventory": return player.hasPermission("playerdetails.deathinventory");
            default: return true;
        }
    }
}
