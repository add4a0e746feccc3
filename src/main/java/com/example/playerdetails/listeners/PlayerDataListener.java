/*
 * Records per-player statistics from Bukkit events into the PlayerData objects held by the player
 * data manager, and writes them to the database off the main thread. Join opens a session and sets
 * a baseline for distance tracking. Quit closes the session, adds its playtime, and uses the
 * lastCombat map filled by damage events to decide whether it was a combat logout. Deaths, kills,
 * damage and block counts update the cached data in place. A repeating main-thread task compares
 * each online player's position with the previous sample to add travelled distance.
 */
package com.example.playerdetails.listeners;

import com.example.playerdetails.PlayerDetails;
import com.example.playerdetails.models.DeathInventory;
import com.example.playerdetails.models.PlayerData;
import com.example.playerdetails.utils.ItemSerializer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

@SuppressWarnings("deprecation")
public class PlayerDataListener implements Listener {

    private final PlayerDetails plugin;
    /**
     * Last sampled position per online player: set on join, read and replaced by the distance
     * tracker, and removed on quit.
     */
    private final Map<UUID, Location> lastLocations = new HashMap<>();
    /** When each player last hit or was hit by another player, for combat logouts. */
    private final Map<UUID, Long> lastCombat = new HashMap<>();

    public PlayerDataListener(PlayerDetails plugin) {
        this.plugin = plugin;
        // The tracker reads its interval from the config here, so the config manager must be ready
        // before this listener is built.
        startDistanceTracker();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // Loading and join bookkeeping run on the main thread, as the quit and the stat handlers do,
        // so a quit always finds the open session; only the database writes are asynchronous. The
        // first-join check must come before incrementJoinCount, because a count of 0 marks a new player.
        long now = System.currentTimeMillis();
        PlayerData data = plugin.getPlayerDataManager().loadOrCreate(uuid, player.getName());

        if (data.getJoinCount() == 0) {
            data.setFirstJoin(now);
        }

        data.setLastJoin(now);
        data.incrementJoinCount();
        data.setSessionStart(now);

        // The timestamp is taken once, so the JOIN record and lastJoin match even if the write waits.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getDatabaseManager().saveJoinRecord(uuid, "JOIN", now);
            plugin.getPlayerDataManager().saveAsync(data);
        });

        // The clone keeps the baseline independent of the player's live location object.
        lastLocations.put(uuid, player.getLocation().clone());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        lastLocations.remove(uuid);

        // The entry is removed on every quit, so a hit from one session never counts toward a
        // logout in a later one.
        Long lastHit = lastCombat.remove(uuid);

        PlayerData data = plugin.getPlayerDataManager().getData(uuid);
        // Without cached data nothing is updated or saved, and no LEAVE record is written.
        if (data == null) return;

        long now = System.currentTimeMillis();
        data.setLastLeave(now);

        // The window is in seconds; a quit inside it after a player-versus-player hit is a combat logout.
        long window = plugin.getConfigManager().getConfig().getLong("combat-logout-window", 15) * 1000;
        // With the default of 15 the window is 15000 ms, so a hit 9000 ms before quitting counts
        // and one 20000 ms before does not.
        if (lastHit != null && now - lastHit < window) {
            data.incrementCombatLogouts();
        }

        // A sessionStart of 0 marks no open session; resetting it after adding playtime keeps a
        // repeated quit from counting the same time twice, e.g. a start of 1000 and a quit at
        // 61000 adds 60000 ms.
        if (data.getSessionStart() > 0) {
            long sessionDuration = now - data.getSessionStart();
            data.addPlaytime(sessionDuration);
            data.setSessionStart(0);
        }

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // The LEAVE record reuses now, so it matches the lastLeave value set above.
            plugin.getDatabaseManager().saveJoinRecord(uuid, "LEAVE", now);
            plugin.getDatabaseManager().savePlayerData(data);
        });
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        UUID uuid = player.getUniqueId();

        PlayerData data = plugin.getPlayerDataManager().getData(uuid);
        if (data == null) return;

        data.incrementDeaths();

        Location loc = player.getLocation();
        data.setLastDeathTime(System.currentTimeMillis());
        // The world name falls back to "unknown" when the location has no world, and the death
        // inventory below copies this value.
        data.setLastDeathWorld(loc.getWorld() != null ? loc.getWorld().getName() : "unknown");
        data.setLastDeathX(loc.getX());
        data.setLastDeathY(loc.getY());
        data.setLastDeathZ(loc.getZ());

        EntityDamageEvent lastDamageCause = player.getLastDamageCause();
        String cause = "UNKNOWN";
        if (lastDamageCause != null) {
            // Only the cause's enum name is stored, e.g. FALL; with no recorded damage event it
            // stays UNKNOWN.
            cause = lastDamageCause.getCause().name();
        }
        data.setLastDeathCause(cause);

        Player killer = player.getKiller();
        if (killer != null) {
            data.setLastKiller(killer.getName());
            // The killer's data is saved here because the save at the end of this handler covers
            // only the victim.
            PlayerData killerData = plugin.getPlayerDataManager().getData(killer.getUniqueId());
            if (killerData != null) {
                killerData.incrementPlayerKills();
                killerData.setLastKilled(player.getName());
                plugin.getPlayerDataManager().saveAsync(killerData);
            }
        }

        // Capturing the death inventory defaults to on when the config key is missing.
        if (plugin.getConfigManager().getConfig().getBoolean("features.death-inventory", true)) {
            DeathInventory deathInv = new DeathInventory(uuid);
            deathInv.setDeathTime(System.currentTimeMillis());
            deathInv.setDeathWorld(data.getLastDeathWorld());
            deathInv.setDeathX(loc.getX());
            deathInv.setDeathY(loc.getY());
            deathInv.setDeathZ(loc.getZ());
            deathInv.setDeathCause(cause);
            deathInv.setXpLevel(player.getLevel());

            // Inventory, armour and offhand are read and serialised during the event on the main
            // thread. Only the database write is asynchronous. Storage contents leave out the armour
            // and offhand, which are saved on their own.
            deathInv.setInventoryData(ItemSerializer.serializeItems(player.getInventory().getStorageContents()));
            deathInv.setArmorData(ItemSerializer.serializeItems(player.getInventory().getArmorContents()));
            deathInv.setOffhandData(ItemSerializer.serializeSingleItem(player.getInventory().getItemInOffHand()));

            Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
                plugin.getDatabaseManager().saveDeathInventory(deathInv);
            });
        }

        // The victim's data is saved whatever the death-inventory setting.
        plugin.getPlayerDataManager().saveAsync(data);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // Player deaths are handled in onPlayerDeath, so only non-player entities killed by a
        // player count here.
        if (entity instanceof Player) return;

        Player killer = entity.getKiller();
        if (killer == null) return;

        PlayerData data = plugin.getPlayerDataManager().getData(killer.getUniqueId());
        if (data != null) {
            // Mob kills only change the cached data and reach the database with this player's next
            // save.
            data.incrementMobKills();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // getFinalDamage is the amount left after reductions, and the same value is credited to
        // both the damager and the damaged.
        double damage = event.getFinalDamage();

        // Only direct player-on-player hits mark combat: when the damager is a projectile, it is
        // not a Player.
        if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {
            long now = System.currentTimeMillis();
            lastCombat.put(event.getDamager().getUniqueId(), now);
            lastCombat.put(event.getEntity().getUniqueId(), now);
        }

        if (event.getDamager() instanceof Player damager) {
            PlayerData data = plugin.getPlayerDataManager().getData(damager.getUniqueId());
            if (data != null) {
                data.addDamageDealt(damage);
            }
        }

        if (event.getEntity() instanceof Player damaged) {
            PlayerData data = plugin.getPlayerDataManager().getData(damaged.getUniqueId());
            if (data != null) {
                data.addDamageReceived(damage);
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        PlayerData data = plugin.getPlayerDataManager().getData(player.getUniqueId());
        if (data != null) {
            data.incrementBlocksBroken();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        PlayerData data = plugin.getPlayerDataManager().getData(player.getUniqueId());
        if (data != null) {
            data.incrementBlocksPlaced();
        }
    }

    private void startDistanceTracker() {
        // The interval is in server ticks for both the first delay and each repeat; the default
        // 100 means every five seconds at 20 ticks per second.
        long interval = plugin.getConfigManager().getConfig().getLong("distance-tracking-interval", 100);

        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                UUID uuid = player.getUniqueId();
                Location current = player.getLocation();
                Location last = lastLocations.get(uuid);

                // Only count movement within one world; jumps of 100 blocks or more are treated as teleports
                if (last != null && last.getWorld() != null && current.getWorld() != null
                        && last.getWorld().equals(current.getWorld())) {
                    double distance = last.distance(current);
                    // Samples 3.5 blocks apart add 3.5 to the total, while a 250-block jump adds
                    // nothing.
                    if (distance > 0 && distance < 100) {
                        PlayerData data = plugin.getPlayerDataManager().getData(uuid);
                        if (data != null) {
                            data.addDistance(distance);
                        }
                    }
                }

                // The baseline moves on every sample, including world changes, jumps and players
                // with no previous baseline, so the next sample measures from here.
                lastLocations.put(uuid, current.clone());
            }
        }, interval, interval);
    }
}
