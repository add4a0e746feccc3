// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.inventory.meta;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/** Name and lore are written as legacy text, since Adventure components are not Serializable. */
public class ItemMeta implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private transient Component displayName;
    private transient List<Component> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    public Component displayName() { return displayName; }
    public void displayName(Component name) { this.displayName = name; }
    public List<Component> lore() { return lore; }
    public void lore(List<Component> lines) { this.lore = lines == null ? null : new ArrayList<>(lines); }

    /**
     * ignoreLevelRestriction is ignored and any level is stored; Bukkit refuses a level outside
     * the enchantment's range when it is false and returns false.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(Arrays.asList(itemFlags)); }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = flags.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // SkullMeta adds no fields to this check, so heads of different owners compare equal,
        // while Bukkit's skull meta compares the owner.
        return other instanceof ItemMeta meta && getClass() == meta.getClass() && Objects.equals(displayName, meta.displayName)
                && Objects.equals(lore, meta.lore) && enchants.equals(meta.enchants) && flags.equals(meta.flags);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, enchants, flags); }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(displayName == null ? null : LEGACY.serialize(displayName));
        out.writeObject(lore == null ? null : new ArrayList<>(lore.stream().map(LEGACY::serialize).toList()));
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String name = (String) in.readObject();
        List<String> lines = (List<String>) in.readObject();
        displayName = name == null ? null : LEGACY.deserialize(name);
        lore = lines == null ? null : new ArrayList<>(lines.stream().map(LEGACY::deserialize).toList());
    }
}
