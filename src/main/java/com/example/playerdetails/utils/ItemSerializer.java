/*
 * Converts ItemStack arrays to and from Base64 text through Bukkit's object streams. Failures are
 * logged and yield an empty result instead of an exception. The encoded form is an int count
 * followed by that many item objects. The single-item methods reuse the array methods with a
 * one-element array.
 */
package com.example.playerdetails.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public final class ItemSerializer {

    private static final Logger LOGGER = Logger.getLogger("PlayerDetails");

    private ItemSerializer() {}

    /**
     * Serializes an array of ItemStacks to a Base64 string using Bukkit's object stream.
     */
    public static String serializeItems(ItemStack[] items) {
        // A null array and a failed encode both give an empty string, which deserializeItems turns
        // into an empty array.
        if (items == null) return "";
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BukkitObjectOutputStream objectOutput = new BukkitObjectOutputStream(outputStream);
            // The leading length lets deserializeItems size its array before reading objects, so
            // both sides must keep this order.
            objectOutput.writeInt(items.length);
            for (ItemStack item : items) {
                // Null slots, such as empty inventory cells, are written as null references and
                // come back as null.
                objectOutput.writeObject(item);
            }
            objectOutput.close();
            return Base64.getEncoder().encodeToString(outputStream.toByteArray());
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to serialize items", e);
            return "";
        }
    }

    /**
     * Deserializes a Base64 string back into an array of ItemStacks.
     */
    public static ItemStack[] deserializeItems(String data) {
        if (data == null || data.isEmpty()) return new ItemStack[0];
        try {
            byte[] bytes = Base64.getDecoder().decode(data);
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            BukkitObjectInputStream objectInput = new BukkitObjectInputStream(inputStream);
            int length = objectInput.readInt();
            ItemStack[] items = new ItemStack[length];
            for (int i = 0; i < length; i++) {
                // If the stored count exceeds the objects actually present, reading ends in an
                // exception here, and the call returns an empty array rather than a partial one.
                items[i] = (ItemStack) objectInput.readObject();
            }
            objectInput.close();
            return items;
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to deserialize items", e);
            return new ItemStack[0];
        }
    }

    /**
     * Serializes a single ItemStack to a Base64 string.
     */
    public static String serializeSingleItem(ItemStack item) {
        return serializeItems(new ItemStack[]{item});
    }

    /**
     * Deserializes a Base64 string to a single ItemStack (null if failure).
     */
    public static ItemStack deserializeSingleItem(String data) {
        ItemStack[] items = deserializeItems(data);
        // Returns null both for empty or unreadable data and when the stored element was itself
        // null.
        return items.length > 0 ? items[0] : null;
    }
}
