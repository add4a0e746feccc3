/*
 * Hooks Vault's economy and permission services by reflection, so Vault classes are loaded only
 * when the Vault plugin is present. The constructor runs both setups independently. Each sets its
 * own flag only after its provider and Method handles are found, so a failure in one leaves the
 * other untouched. The public methods check those flags and turn every failure into a neutral
 * result: a zero balance, a plain dollar format, or an empty rank.
 */
package com.example.playerdetails.integrations;

import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultIntegration {

    private static final Logger LOGGER = Logger.getLogger("PlayerDetails");
    private boolean economyEnabled = false;
    private boolean permissionEnabled = false;
    private Object economy;
    private Object permission;
    private Method getBalance;
    private Method formatMethod;
    private Method getPrimaryGroup;

    public VaultIntegration() {
        setup();
    }

    private void setup() {
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            LOGGER.info("Vault not found. Economy and rank features disabled.");
            return;
        }
        setupEconomy();
        setupPermission();
    }

    private void setupEconomy() {
        try {
            Class<?> economyClass = Class.forName("net.milkbowl.vault.economy.Economy");
            // getRegistration returns null when no plugin has registered an implementation of the
            // service interface, which is logged as information rather than as an error.
            RegisteredServiceProvider<?> rsp = Bukkit.getServicesManager().getRegistration(economyClass);
            if (rsp == null) {
                LOGGER.info("No Vault economy provider found.");
                return;
            }
            economy = rsp.getProvider();
            // Methods are looked up on the service interface, not on the provider's own class, and
            // are then invoked on the provider instance.
            getBalance = economyClass.getMethod("getBalance", OfflinePlayer.class);
            formatMethod = economyClass.getMethod("format", double.class);
            economyEnabled = true;
            LOGGER.info("Vault economy hooked successfully.");
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to hook Vault economy", e);
        }
    }

    private void setupPermission() {
        try {
            Class<?> permissionClass = Class.forName("net.milkbowl.vault.permission.Permission");
            RegisteredServiceProvider<?> rsp = Bukkit.getServicesManager().getRegistration(permissionClass);
            if (rsp == null) {
                LOGGER.info("No Vault permission provider found.");
                return;
            }
            permission = rsp.getProvider();
            getPrimaryGroup = permissionClass.getMethod("getPrimaryGroup", String.class, OfflinePlayer.class);
            permissionEnabled = true;
            LOGGER.info("Vault permissions hooked successfully.");
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to hook Vault permissions", e);
        }
    }

    public boolean isEconomyEnabled() { return economyEnabled; }
    public boolean isPermissionEnabled() { return permissionEnabled; }

    public double getBalance(OfflinePlayer player) {
        if (!economyEnabled || economy == null) return 0;
        try {
            // invoke returns a boxed Double, which the cast unboxes; any reflective or cast
            // failure yields 0.
            return (double) getBalance.invoke(economy, player);
        } catch (Exception e) {
            return 0;
        }
    }

    public String format(double amount) {
        // The fallback always uses two decimals and no grouping, so 1234.5 becomes "$1234.50".
        if (!economyEnabled || economy == null) return String.format("$%.2f", amount);
        try {
            return (String) formatMethod.invoke(economy, amount);
        } catch (Exception e) {
            return String.format("$%.2f", amount);
        }
    }

    public String getRank(OfflinePlayer player) {
        // Every failure returns an empty string, never null, and IntegrationManager treats both
        // the same.
        if (!permissionEnabled || permission == null) return "";
        try {
            Object group = getPrimaryGroup.invoke(permission, (String) null, player);
            return group != null ? group.toString() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
