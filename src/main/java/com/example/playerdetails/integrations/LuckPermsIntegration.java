/*
 * Hooks the LuckPerms API entirely through reflection, so LuckPerms classes are touched only when
 * the plugin is present. The constructor resolves the provider, the user and group managers and
 * every Method handle once. Only when every lookup succeeds is enabled set, and getRank relies on
 * that flag because the handles can otherwise be null. getRank turns a player into a label,
 * preferring the meta prefix, then a group display name that differs from the group name, then the
 * capitalised primary group name.
 */
package com.example.playerdetails.integrations;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class LuckPermsIntegration {

    private static final Logger LOGGER = Logger.getLogger("PlayerDetails");
    private boolean enabled = false;
    private Object luckPermsApi;
    private Object userManager;
    private Object groupManager;
    private Method getUserMethod;
    private Method loadUserMethod;
    private Method getPrimaryGroupMethod;
    private Method getCachedDataMethod;
    private Method getMetaDataMethod;
    private Method getPrefixMethod;
    private Method getGroupMethod;
    private Method getDisplayNameMethod;

    public LuckPermsIntegration() {
        setup();
    }

    private void setup() {
        // Returns early with enabled still false when the LuckPerms plugin is absent, so no class
        // lookup is attempted.
        if (Bukkit.getPluginManager().getPlugin("LuckPerms") == null) {
            LOGGER.info("LuckPerms plugin not found.");
            return;
        }

        try {
            Class<?> providerClass = Class.forName("net.luckperms.api.LuckPermsProvider");
            // LuckPermsProvider.get is static, hence the null receiver; its result is the API
            // instance that every later lookup starts from.
            luckPermsApi = providerClass.getMethod("get").invoke(null);

            Class<?> apiClass = luckPermsApi.getClass();
            Method getUserManager = apiClass.getMethod("getUserManager");
            userManager = getUserManager.invoke(luckPermsApi);

            Method getGroupManager = apiClass.getMethod("getGroupManager");
            groupManager = getGroupManager.invoke(luckPermsApi);

            // Manager methods are looked up on the runtime classes of the returned objects, while
            // User, CachedDataManager, CachedMetaData and Group methods are looked up on the named
            // API types.
            Class<?> userManagerClass = userManager.getClass();
            getUserMethod = userManagerClass.getMethod("getUser", UUID.class);
            loadUserMethod = userManagerClass.getMethod("loadUser", UUID.class);

            Class<?> groupManagerClass = groupManager.getClass();
            getGroupMethod = groupManagerClass.getMethod("getGroup", String.class);

            Class<?> userClass = Class.forName("net.luckperms.api.model.user.User");
            getPrimaryGroupMethod = userClass.getMethod("getPrimaryGroup");
            getCachedDataMethod = userClass.getMethod("getCachedData");

            Class<?> cachedDataManagerClass = Class.forName("net.luckperms.api.cacheddata.CachedDataManager");
            getMetaDataMethod = cachedDataManagerClass.getMethod("getMetaData");

            Class<?> cachedMetaDataClass = Class.forName("net.luckperms.api.cacheddata.CachedMetaData");
            getPrefixMethod = cachedMetaDataClass.getMethod("getPrefix");

            Class<?> groupClass = Class.forName("net.luckperms.api.model.group.Group");
            getDisplayNameMethod = groupClass.getMethod("getDisplayName");

            enabled = true;
            LOGGER.info("LuckPerms API hooked successfully! Direct rank & prefix resolution enabled.");

        } catch (Exception e) {
            // Any missing class or method ends here and leaves enabled false, so getRank never
            // uses a handle left unset by an early failure.
            LOGGER.log(Level.WARNING, "Failed to hook LuckPerms API: " + e.getMessage());
            enabled = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    @SuppressWarnings("unchecked")
    public String getRank(OfflinePlayer player) {
        // Every case where no rank can be found returns null; IntegrationManager treats null and
        // empty alike and moves on to Vault.
        if (!enabled || luckPermsApi == null || player == null) return null;

        try {
            UUID uuid = player.getUniqueId();
            Object user = getUserMethod.invoke(userManager, uuid);

            // User not cached: load it, waiting at most one second
            if (user == null) {
                // loadUser returns a CompletableFuture, and this cast is the unchecked one the
                // method-level suppression covers.
                CompletableFuture<Object> future = (CompletableFuture<Object>) loadUserMethod.invoke(userManager, uuid);
                if (future != null) {
                    try {
                        // A timeout, an interruption or a failed load all leave user null, so the
                        // caller falls back to Vault after at most about one second.
                        user = future.get(1, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        user = null;
                    }
                }
            }

            if (user == null) return null;

            String primaryGroup = (String) getPrimaryGroupMethod.invoke(user);
            if (primaryGroup == null || primaryGroup.isEmpty()) return null;

            String groupDisplayName = null;
            if (groupManager != null && getGroupMethod != null) {
                Object group = getGroupMethod.invoke(groupManager, primaryGroup);
                if (group != null && getDisplayNameMethod != null) {
                    groupDisplayName = (String) getDisplayNameMethod.invoke(group);
                }
            }

            String prefix = null;
            // The prefix lookup has its own catch, so a failure there still lets the display name
            // or the group name be used.
            try {
                Object cachedData = getCachedDataMethod.invoke(user);
                if (cachedData != null) {
                    Object metaData = getMetaDataMethod.invoke(cachedData);
                    if (metaData != null) {
                        prefix = (String) getPrefixMethod.invoke(metaData);
                    }
                }
            } catch (Exception ignored) {}

            // The trimmed prefix wins, e.g. "  &a[VIP] " becomes "&a[VIP]"; a prefix made only of
            // spaces falls through.
            if (prefix != null && !prefix.trim().isEmpty()) {
                return prefix.trim();
            }

            // A display name equal to the group name apart from letter case adds nothing: group
            // "admin" with display name "Admin" falls to capitalize, which gives the same "Admin".
            if (groupDisplayName != null && !groupDisplayName.equalsIgnoreCase(primaryGroup)) {
                return groupDisplayName;
            }

            return capitalize(primaryGroup);

        } catch (Exception e) {
            return null;
        }
    }

    private String capitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        // Only the first character changes, so "mod_team" becomes "Mod_team".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
