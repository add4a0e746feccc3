/*
 * Expands %name% tokens in display text for one player. Values come from a PlayerData record, the
 * live Player when online, integrations for rank and balance, the server ban list and the
 * advancement registry. replace runs a fixed sequence of String.replace calls, each substituting
 * every occurrence of one token, and fills unknowable values with the configured unknown message.
 * pd and offlinePlayer are dereferenced without checks, so neither may be null. replaceList
 * applies the same pass to each line.
 */
package com.example.playerdetails.utils;

import com.example.playerdetails.PlayerDetails;
import com.example.playerdetails.models.PlayerData;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;

public final class PlaceholderUtil {

    private PlaceholderUtil() {}

    /**
     * Replaces all custom placeholders in a string.
     * Works with both online and offline players.
     */
    public static String replace(String text, PlayerData pd, OfflinePlayer offlinePlayer) {
        if (text == null) return "";

        // Reads config through the static plugin instance, so this works only once the plugin and
        // its ConfigManager are loaded.
        PlayerDetails plugin = PlayerDetails.getInstance();
        String dateFormat = plugin.getConfigManager().getConfig()
                .getString("date-format", "yyyy-MM-dd HH:mm:ss");
        // Fetched once and reused as the fallback for every value that is absent, offline-only or
        // unset.
        String unknown = plugin.getConfigManager().getMessage("unknown");

        // Basic placeholders
        text = text.replace("%player%", pd.getUsername());
        text = text.replace("%uuid%", pd.getUuid().toString());
        boolean isOnline = offlinePlayer.isOnline();
        // getPlayer is asked only when isOnline is true; otherwise online stays null, which
        // selects the fallback branch below.
        Player online = isOnline ? offlinePlayer.getPlayer() : null;
        text = text.replace("%status%", isOnline
                ? plugin.getConfigManager().getMessage("status-online")
                : plugin.getConfigManager().getMessage("status-offline"));

        // Online-only stats
        if (online != null) {
            text = text.replace("%health%", String.format("%.1f", online.getHealth()));
            text = text.replace("%food%", String.valueOf(online.getFoodLevel()));
            text = text.replace("%gamemode%", online.getGameMode().name());
            text = text.replace("%world%", online.getWorld().getName());
            // Block coordinates come from getBlockX and its siblings, which floor, so -3.7 shows
            // as -4.
            text = text.replace("%x%", String.valueOf(online.getLocation().getBlockX()));
            text = text.replace("%y%", String.valueOf(online.getLocation().getBlockY()));
            text = text.replace("%z%", String.valueOf(online.getLocation().getBlockZ()));
            text = text.replace("%ping%", String.valueOf(online.getPing()));
        } else {
            text = text.replace("%health%", unknown);
            text = text.replace("%food%", unknown);
            text = text.replace("%gamemode%", unknown);
            text = text.replace("%world%", unknown);
            text = text.replace("%x%", unknown);
            text = text.replace("%y%", unknown);
            text = text.replace("%z%", unknown);
            text = text.replace("%ping%", unknown);
        }

        // Rank
        text = text.replace("%rank%",
                ColorUtil.translate(plugin.getIntegrationManager().resolveRank(offlinePlayer)));

        // Balance
        double balance = plugin.getIntegrationManager().getVaultIntegration().getBalance(offlinePlayer);
        text = text.replace("%balance%",
                plugin.getIntegrationManager().getVaultIntegration().format(balance));

        // Playtime
        text = text.replace("%playtime%", TimeUtil.formatPlaytime(pd.getTotalPlaytime()));

        // Timestamps
        text = text.replace("%first_join%", TimeUtil.formatTimestamp(pd.getFirstJoin(), dateFormat));
        text = text.replace("%last_join%", TimeUtil.formatTimestamp(pd.getLastJoin(), dateFormat));
        // A leave time of 0 means none recorded; TimeUtil would print Never for it, but here the
        // configured unknown text is used instead.
        text = text.replace("%last_leave%",
                pd.getLastLeave() > 0 ? TimeUtil.formatTimestamp(pd.getLastLeave(), dateFormat) : unknown);
        text = text.replace("%join_count%", String.valueOf(pd.getJoinCount()));

        // Combat
        text = text.replace("%deaths%", String.valueOf(pd.getDeaths()));
        text = text.replace("%kills%", String.valueOf(pd.getPlayerKills()));
        text = text.replace("%mob_kills%", String.valueOf(pd.getMobKills()));
        text = text.replace("%blocks_broken%", String.valueOf(pd.getBlocksBroken()));
        text = text.replace("%blocks_placed%", String.valueOf(pd.getBlocksPlaced()));
        // Distance and damage are doubles shown with one decimal, so 1234.56 becomes 1234.6.
        text = text.replace("%distance%", String.format("%.1f", pd.getDistanceTravelled()));
        text = text.replace("%damage_dealt%", String.format("%.1f", pd.getDamageDealt()));
        text = text.replace("%damage_received%", String.format("%.1f", pd.getDamageReceived()));
        // Empty strings are PlayerData's none value and map to unknown.
        text = text.replace("%last_killer%",
                pd.getLastKiller().isEmpty() ? unknown : pd.getLastKiller());
        text = text.replace("%last_killed%",
                pd.getLastKilled().isEmpty() ? unknown : pd.getLastKilled());

        // Death info
        text = text.replace("%last_death_time%",
                pd.getLastDeathTime() > 0 ? TimeUtil.formatTimestamp(pd.getLastDeathTime(), dateFormat) : unknown);
        text = text.replace("%last_death_world%",
                pd.getLastDeathWorld().isEmpty() ? unknown : pd.getLastDeathWorld());
        // Coordinates show only once a death time exists, because they default to 0. The int cast
        // truncates toward zero, so -3.7 shows as -3, unlike the floored live coordinates.
        text = text.replace("%last_death_x%",
                pd.getLastDeathTime() > 0 ? String.valueOf((int) pd.getLastDeathX()) : unknown);
        text = text.replace("%last_death_y%",
                pd.getLastDeathTime() > 0 ? String.valueOf((int) pd.getLastDeathY()) : unknown);
        text = text.replace("%last_death_z%",
                pd.getLastDeathTime() > 0 ? String.valueOf((int) pd.getLastDeathZ()) : unknown);
        text = text.replace("%death_cause%",
                pd.getLastDeathCause().isEmpty() ? unknown : pd.getLastDeathCause());
        text = text.replace("%combat_logouts%", String.valueOf(pd.getCombatLogouts()));

        // Ban status
        boolean banned = offlinePlayer.isBanned();
        // isBanned decides the status text, while the reason, date and expiry come from a separate
        // name-based ban-list lookup.
        text = text.replace("%ban_status%", banned
                ? plugin.getConfigManager().getMessage("banned-yes")
                : plugin.getConfigManager().getMessage("banned-no"));
        if (banned) {
            // This lookup can miss even for a banned player, for example when the name is null,
            // and the else branch then fills unknown.
            BanEntry<?> banEntry = getBanEntry(offlinePlayer);
            if (banEntry != null) {
                text = text.replace("%ban_reason%",
                        banEntry.getReason() != null ? banEntry.getReason() : unknown);
                text = text.replace("%ban_date%",
                        banEntry.getCreated() != null
                                ? new SimpleDateFormat(dateFormat).format(banEntry.getCreated())
                                : unknown);
                // A ban with no expiration shows as the literal Permanent, not a configured
                // message.
                text = text.replace("%ban_expiry%",
                        banEntry.getExpiration() != null
                                ? new SimpleDateFormat(dateFormat).format(banEntry.getExpiration())
                                : "Permanent");
            } else {
                text = text.replace("%ban_reason%", unknown);
                text = text.replace("%ban_date%", unknown);
                text = text.replace("%ban_expiry%", unknown);
            }
        } else {
            // Unbanned players still get these tokens replaced, so they never show raw.
            text = text.replace("%ban_reason%", unknown);
            text = text.replace("%ban_date%", unknown);
            text = text.replace("%ban_expiry%", unknown);
        }

        // Advancements
        int[] adv = getAdvancementData(offlinePlayer);
        text = text.replace("%advancements_completed%", String.valueOf(adv[0]));
        text = text.replace("%advancements_total%", String.valueOf(adv[1]));
        // Guarded against a zero total, which offline players always get. For example, 30 of 120
        // gives 30 * 100.0 / 120 = 25.0.
        text = text.replace("%advancements_percentage%",
                adv[1] > 0 ? String.format("%.1f", (adv[0] * 100.0 / adv[1])) : "0");

        // Death XP level is not tracked
        text = text.replace("%death_xp_level%", unknown);

        return text;
    }

    /** Replace placeholders in a list of strings. */
    public static List<String> replaceList(List<String> lines, PlayerData pd, OfflinePlayer player) {
        // Each line gets the full replace pass independently, so the config and integration
        // lookups repeat per line.
        return lines.stream()
                .map(line -> replace(line, pd, player))
                .collect(Collectors.toList());
    }

    private static BanEntry<?> getBanEntry(OfflinePlayer player) {
        try {
            // Checks the name ban list only, so bans kept in other ban lists are not seen here.
            BanList<?> banList = Bukkit.getBanList(BanList.Type.NAME);
            String name = player.getName();
            if (name == null) return null;
            return banList.getBanEntry(name);
        } catch (Exception e) {
            // Any lookup error is treated like no entry, which the caller shows as unknown.
            return null;
        }
    }

    /** Returns [completed, total] advancements */
    public static int[] getAdvancementData(OfflinePlayer offlinePlayer) {
        int completed = 0;
        int total = 0;
        // Offline players get {0, 0}, because progress is read only from an online Player.
        if (offlinePlayer.isOnline() && offlinePlayer.getPlayer() != null) {
            Player p = offlinePlayer.getPlayer();
            Iterator<Advancement> it = Bukkit.advancementIterator();
            while (it.hasNext()) {
                Advancement adv = it.next();
                String key = adv.getKey().toString();
                // Counts only the minecraft namespace and skips every minecraft:recipes/ key, so
                // recipe unlocks and other namespaces are left out.
                if (!key.startsWith("minecraft:recipes/") && key.startsWith("minecraft:")) {
                    // Only advancements with display info enter either count.
                    if (adv.getDisplay() != null) {
                        total++;
                        if (p.getAdvancementProgress(adv).isDone()) completed++;
                    }
                }
            }
        }
        return new int[]{completed, total};
    }
}
