// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

    private final int rawSlot;
    private final ItemStack currentItem;

    public InventoryClickEvent(Inventory inventory, HumanEntity who, int rawSlot, ItemStack currentItem) {
        super(inventory, who);
        this.rawSlot = rawSlot;
        this.currentItem = currentItem;
    }

    /** Menu slots first, then the clicker's own inventory. */
    public int getRawSlot() { return rawSlot; }
    public ItemStack getCurrentItem() { return currentItem; }
}
