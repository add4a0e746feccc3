// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public abstract class InventoryInteractEvent extends Event implements Cancellable {

    private final Inventory inventory;
    private final HumanEntity who;
    private boolean cancelled;

    protected InventoryInteractEvent(Inventory inventory, HumanEntity who) {
        this.inventory = inventory;
        this.who = who;
    }

    /** The top inventory of the open view: the menu. */
    public Inventory getInventory() { return inventory; }
    public HumanEntity getWhoClicked() { return who; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
