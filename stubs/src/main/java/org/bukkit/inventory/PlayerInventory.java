// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;

/** Slots 0-35 storage (0-8 the hotbar), 36-39 boots, leggings, chestplate, helmet, 40 the offhand. */
public class PlayerInventory extends Inventory {

    public PlayerInventory() { super(null, 41, Component.text("Inventory")); }

    public ItemStack[] getStorageContents() { return Arrays.copyOfRange(items, 0, 36); }
    public ItemStack[] getArmorContents() { return Arrays.copyOfRange(items, 36, 40); }

    public void setArmorContents(ItemStack[] armor) {
        for (int i = 0; i < 4; i++) items[36 + i] = i < armor.length ? armor[i] : null;
    }

    /** Never null: an empty offhand holds AIR. */
    public ItemStack getItemInOffHand() { return items[40] != null ? items[40] : new ItemStack(Material.AIR); }
    public void setItemInOffHand(ItemStack item) { items[40] = item; }

    /** Tops up similar stacks, then fills empty storage slots; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack rest = stacks[i].clone();
            int max = rest.getType().getMaxStackSize();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < 36 && rest.getAmount() > 0; slot++) {
                    ItemStack here = items[slot];
                    boolean empty = here == null || here.getType() == Material.AIR;
                    if (pass == 0 ? empty || !here.isSimilar(rest) : !empty) continue;
                    int move = Math.min(max - (empty ? 0 : here.getAmount()), rest.getAmount());
                    if (move <= 0) continue;
                    if (empty) {
                        items[slot] = rest.clone();
                        items[slot].setAmount(move);
                    } else {
                        here.setAmount(here.getAmount() + move);
                    }
                    rest.setAmount(rest.getAmount() - move);
                }
            }
            if (rest.getAmount() > 0) leftover.put(i, rest);
        }
        return leftover;
    }
}
