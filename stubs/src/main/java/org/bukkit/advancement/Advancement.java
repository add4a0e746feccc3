// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.advancement;

import io.papermc.paper.advancement.AdvancementDisplay;

import org.bukkit.NamespacedKey;

public class Advancement {

    private final NamespacedKey key;
    private final AdvancementDisplay display;

    public Advancement(NamespacedKey key, AdvancementDisplay display) {
        this.key = key;
        this.display = display;
    }

    public NamespacedKey getKey() { return key; }
    /** Null for an advancement that is never shown, such as a recipe unlock. */
    public AdvancementDisplay getDisplay() { return display; }
}
