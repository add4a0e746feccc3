// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.enchantments;

/**
 * An enum in this stub, while Bukkit's Enchantment is not an enum.
 */
public enum Enchantment { UNBREAKING }
