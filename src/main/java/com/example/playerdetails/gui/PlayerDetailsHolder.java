package com.example.playerdetails.gui;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * InventoryHolder that carries the GUI session metadata:
 * which page is open, for which target player, and the current sub-page.
 */
public class PlayerDetailsHolder implements InventoryHolder {

    /**
     * The page name as passed to openPage's switch, for example "history" or "advancements".
     */
    private final String pageType;
    private final UUID targetUUID;
    /**
     * The only mutable field, so a listener can page forward without rebuilding the holder.
     */
    private int subPage;

    public PlayerDetailsHolder(String pageType, UUID targetUUID, int subPage) {
        this.pageType = pageType;
        this.targetUUID = targetUUID;
        this.subPage = subPage;
    }

    public String getPageType() { return pageType; }
    public UUID getTargetUUID() { return targetUUID; }
    public int getSubPage() { return subPage; }
    public void setSubPage(int subPage) { this.subPage = subPage; }

    @Override
    public Inventory getInventory() {
        return null;
    }
}
