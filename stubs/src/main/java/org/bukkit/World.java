// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    /** A dropped item is shown on the console, where the players around would see it. */
    public void dropItemNaturally(Location location, ItemStack item) {
        // This stub spawns no entity and returns nothing; Bukkit's returns the dropped Item.
        Bukkit.getServer().print("[" + name + " drops at " + location.getBlockX() + " " + location.getBlockY() + " "
                + location.getBlockZ() + "] " + item);
    }
}
