/*
 * Builds one Vault hook and one LuckPerms hook in the constructor and hands them out through
 * getters. It turns a player into a rank label by trying sources in a fixed order: the LuckPerms
 * rank, then Vault's primary group, then operator status, then a default label.
 */
package com.example.playerdetails.integrations;

import com.example.playerdetails.PlayerDetails;

import org.bukkit.OfflinePlayer;

public class IntegrationManager {

    private final PlayerDetails plugin;
    private final VaultIntegration vaultIntegration;
    private final LuckPermsIntegration luckPermsIntegration;

    public IntegrationManager(PlayerDetails plugin) {
        this.plugin = plugin;
        this.vaultIntegration = new VaultIntegration();
        this.luckPermsIntegration = new LuckPermsIntegration();
    }

    public VaultIntegration getVaultIntegration() {
        return vaultIntegration;
    }

    public LuckPermsIntegration getLuckPermsIntegration() {
        return luckPermsIntegration;
    }

    public String resolveRank(OfflinePlayer player) {
        if (luckPermsIntegration.isEnabled()) {
            String rank = luckPermsIntegration.getRank(player);
            if (rank != null && !rank.isEmpty()) {
                return rank;
            }
        }

        if (vaultIntegration.isPermissionEnabled()) {
            String rank = vaultIntegration.getRank(player);
            // A Vault group named "default", in any letter case, is skipped, so an operator whose
            // only group is "default" still falls through to the Operator label.
            if (rank != null && !rank.isEmpty() && !rank.equalsIgnoreCase("default")) {
                return rank;
            }
        }

        if (player.isOp()) {
            return "&cOperator";
        }

        return "&7Default";
    }
}
