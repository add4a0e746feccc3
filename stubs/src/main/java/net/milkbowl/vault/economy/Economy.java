// Stand-in for the Vault API, which no registry reached here serves: only the members VaultIntegration looks up.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
    String format(double amount);
}
