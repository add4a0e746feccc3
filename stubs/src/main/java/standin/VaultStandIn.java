// Stand-in for the Vault plug-in: an in-memory economy and group provider, set by the console's lines.
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers an economy and a permission provider backed by two in-memory maps; a player with no
 * entry gets 0.0 and the group "default".
 */
public class VaultStandIn extends JavaPlugin {

    final Map<UUID, Double> balances = new ConcurrentHashMap<>();
    final Map<UUID, String> groups = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, new Economy() {
            @Override
            public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

            @Override
            public String format(double amount) { return String.format("$%,.2f", amount); }
        }, this);
        getServer().getServicesManager().register(Permission.class, new Permission() {
            @Override
            public String getPrimaryGroup(String world, OfflinePlayer player) {
                return groups.getOrDefault(player.getUniqueId(), "default");
            }
        }, this);
    }
}
