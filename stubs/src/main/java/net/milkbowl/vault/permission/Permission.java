// Stand-in for the Vault API, which no registry reached here serves: only the member VaultIntegration looks up.
package net.milkbowl.vault.permission;

import org.bukkit.OfflinePlayer;

public abstract class Permission {
    /** A null world asks for the player's group everywhere. */
    public abstract String getPrimaryGroup(String world, OfflinePlayer player);
}
