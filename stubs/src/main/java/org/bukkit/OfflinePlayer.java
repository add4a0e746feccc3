// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

    UUID getUniqueId();

    /** Null when the server has never seen this player's name. */
    String getName();

    default Player getPlayer() { return Bukkit.getPlayer(getUniqueId()); }
    default boolean isOnline() { return getPlayer() != null; }
    default boolean isOp() { return Bukkit.getServer().isOp(getUniqueId()); }

    default boolean isBanned() {
        return getName() != null && Bukkit.getBanList(BanList.Type.NAME).getBanEntry(getName()) != null;
    }
}
