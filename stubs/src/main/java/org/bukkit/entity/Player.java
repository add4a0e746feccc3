// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.entity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.advancement.Advancement;
import org.bukkit.advancement.AdvancementProgress;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/** What a player sees is printed: messages as "[to NAME] text", menus as they open and close. */
public class Player extends HumanEntity implements OfflinePlayer, CommandSender {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Set<String> advancements = ConcurrentHashMap.newKeySet();
    private Inventory openInventory;

    public Player(String name, Location location) {
        super(Server.offlineId(name), location);
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public Player getPlayer() { return isOnline() ? this : null; }
    @Override public boolean isOnline() { return Bukkit.getServer().getPlayer(getUniqueId()) == this; }

    @Override
    public boolean hasPermission(String node) {
        return isOp() || Bukkit.getServer().hasPermission(getUniqueId(), node);
    }

    @Override
    public void sendMessage(String message) { Bukkit.getServer().print("[to " + name + "] " + message); }

    /**
     * This and the next three getters return fixed values, not the live ones Bukkit reports.
     */
    public int getFoodLevel() { return 20; }
    public GameMode getGameMode() { return GameMode.SURVIVAL; }
    public int getPing() { return 0; }
    public int getLevel() { return 0; }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Null when no menu is open; Bukkit returns an InventoryView and never null.
     */
    public Inventory getOpenInventory() { return openInventory; }

    /**
     * Does nothing: no sound is played or recorded.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    public void awardAdvancement(String key) { advancements.add(key); }

    public AdvancementProgress getAdvancementProgress(Advancement advancement) {
        return new AdvancementProgress(advancements.contains(advancement.getKey().toString()));
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Bukkit.getServer().printInventory("[" + name + " opens] " + Server.plain(inventory.getTitle()), inventory);
    }

    public void closeInventory() {
        if (openInventory == null) return;
        openInventory = null;
        Bukkit.getServer().print("[" + name + " closes]");
    }
}
