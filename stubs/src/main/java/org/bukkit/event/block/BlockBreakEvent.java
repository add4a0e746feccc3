// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** Only the player who acted is carried; the plug-in reads nothing of the block. */
public class BlockBreakEvent extends PlayerEvent {
    /**
     * Not Cancellable in this stub, unlike Bukkit's BlockBreakEvent.
     */
    public BlockBreakEvent(Player player) { super(player); }
}
