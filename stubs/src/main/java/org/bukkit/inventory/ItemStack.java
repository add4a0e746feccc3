// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.inventory;

import java.io.Serializable;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** Serializable, so the object streams round-trip it with its meta. */
public class ItemStack implements Serializable, Cloneable {

    /**
     * Bukkit's ItemStack is not java.io.Serializable; it uses its own configuration serialization
     * instead.
     */
    private static final long serialVersionUID = 1L;

    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    /** A copy to edit and hand back through setItemMeta; null for AIR. */
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        if (meta != null) return meta.clone();
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /**
     * ItemStack has no equals override here, so two stacks are equal only when they are the same
     * object; Bukkit's equals compares amount as well as type and meta.
     */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(meta, other.meta);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** MATERIAL [xAMOUNT] ["name"] [| lore line]... as the console prints an item. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(type.name());
        if (amount != 1) text.append(" x").append(amount);
        if (meta != null && meta.displayName() != null) text.append(" \"").append(Server.plain(meta.displayName())).append('"');
        if (meta != null && meta.lore() != null) meta.lore().forEach(line -> text.append(" | ").append(Server.plain(line)));
        return text.toString();
    }
}
