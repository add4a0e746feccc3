package com.example.playerdetails.utils;

import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.ChatColor;

public final class ColorUtil {

    private static final LegacyComponentSerializer LEGACY =
            LegacyComponentSerializer.legacyAmpersand();

    private ColorUtil() {}

    /** Translate & color codes in a string. */
    public static String translate(String text) {
        // Null gives "" so callers can concatenate without checks.
        if (text == null) return "";
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /** Convert legacy string (with & codes) to an Adventure Component. */
    public static Component component(String text) {
        // Null gives an empty component rather than throwing.
        if (text == null) return Component.empty();
        return LEGACY.deserialize(text);
    }

    /** Convert list of legacy strings to Adventure Components. */
    public static List<Component> componentList(List<String> lines) {
        // A null list throws. Null entries become empty components.
        return lines.stream().map(ColorUtil::component).collect(Collectors.toList());
    }
}
