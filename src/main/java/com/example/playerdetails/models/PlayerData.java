/*
 * Holds one player's join times, playtime, combat, block, movement, damage and last-death
 * statistics in memory. Most setters raise a dirty flag so a save pass can pick out changed
 * records. Playtime is kept as a stored total plus the start time of the live session, and
 * getTotalPlaytime adds the two on read. Strings default to empty and times to 0, and
 * PlaceholderUtil treats those values as none recorded.
 */
package com.example.playerdetails.models;

import java.util.UUID;

public class PlayerData {

    /**
     * The only field with no setter, so a record's identity never changes after construction.
     */
    private final UUID uuid;
    private String username;

    // Join data
    private long firstJoin;
    private long lastJoin;
    private long lastLeave;
    private int joinCount;

    // Playtime (stored in milliseconds)
    private long playtime; // stored portion (ms)
    /**
     * A value above 0 means a session is open; getTotalPlaytime adds the time since this moment on
     * top of playtime.
     */
    private long sessionStart; // when current session started (0 if offline)

    // Combat stats
    private int deaths;
    private int playerKills;
    private int mobKills;

    // Block stats
    private long blocksBroken;
    private long blocksPlaced;

    // Movement
    private double distanceTravelled;

    // Damage
    private double damageDealt;
    private double damageReceived;

    // Kill tracking
    private String lastKiller;
    private String lastKilled;

    // Death info
    private long lastDeathTime;
    private String lastDeathWorld;
    private double lastDeathX;
    private double lastDeathY;
    private double lastDeathZ;
    private String lastDeathCause;
    private int combatLogouts;

    // Dirty flag for saving
    private boolean dirty;

    /**
     * Builds a record for a player with no stored data. Both join times become now, every counter
     * is 0 and every text field is empty. The record starts clean, so it is not marked dirty until
     * a dirty-marking setter runs.
     */
    public PlayerData(UUID uuid, String username) {
        this.uuid = uuid;
        this.username = username;
        this.firstJoin = System.currentTimeMillis();
        // A second clock read, so lastJoin can land a millisecond or so after firstJoin.
        this.lastJoin = System.currentTimeMillis();
        this.lastLeave = 0;
        // Starts at 0 rather than 1; counting the current join is left to a call to
        // incrementJoinCount.
        this.joinCount = 0;
        this.playtime = 0;
        this.sessionStart = 0;
        this.deaths = 0;
        this.playerKills = 0;
        this.mobKills = 0;
        this.blocksBroken = 0;
        this.blocksPlaced = 0;
        this.distanceTravelled = 0;
        this.damageDealt = 0;
        this.damageReceived = 0;
        this.lastKiller = "";
        this.lastKilled = "";
        // 0 here also tells PlaceholderUtil to show the death coordinates as unknown, since those
        // default to 0 as well.
        this.lastDeathTime = 0;
        this.lastDeathWorld = "";
        this.lastDeathX = 0;
        this.lastDeathY = 0;
        this.lastDeathZ = 0;
        this.lastDeathCause = "";
        this.combatLogouts = 0;
        this.dirty = false;
    }

    // --- Getters / Setters ---

    public UUID getUuid() { return uuid; }

    public String getUsername() { return username; }
    /**
     * Marks dirty even when the name is unchanged; PlayerDataManager.loadOrCreate calls this on
     * every load, so any record it returns is dirty.
     */
    public void setUsername(String username) { this.username = username; dirty = true; }

    public long getFirstJoin() { return firstJoin; }
    /**
     * Leaves the dirty flag unchanged, unlike most setters, so on its own this change is skipped
     * by PlayerDataManager.saveAll, which writes only dirty records.
     */
    public void setFirstJoin(long firstJoin) { this.firstJoin = firstJoin; }

    public long getLastJoin() { return lastJoin; }
    public void setLastJoin(long lastJoin) { this.lastJoin = lastJoin; dirty = true; }

    public long getLastLeave() { return lastLeave; }
    public void setLastLeave(long lastLeave) { this.lastLeave = lastLeave; dirty = true; }

    public int getJoinCount() { return joinCount; }
    public void setJoinCount(int joinCount) { this.joinCount = joinCount; dirty = true; }
    public void incrementJoinCount() { this.joinCount++; dirty = true; }

    public long getPlaytime() { return playtime; }
    public void setPlaytime(long playtime) { this.playtime = playtime; dirty = true; }
    public void addPlaytime(long millis) { this.playtime += millis; dirty = true; }

    public long getSessionStart() { return sessionStart; }
    /**
     * Does not mark dirty. While nonzero, it adds live time to getTotalPlaytime, so folding the
     * session into playtime with addPlaytime while this is still set counts that time twice.
     */
    public void setSessionStart(long sessionStart) { this.sessionStart = sessionStart; }
    /** Returns accumulated + current session playtime in ms */
    public long getTotalPlaytime() {
        // Example: playtime 3,600,000 with sessionStart 10 minutes ago gives 3,600,000 + 600,000 =
        // 4,200,000 ms. With no session open, the stored total is returned as is.
        if (sessionStart > 0) {
            return playtime + (System.currentTimeMillis() - sessionStart);
        }
        return playtime;
    }

    public int getDeaths() { return deaths; }
    public void setDeaths(int deaths) { this.deaths = deaths; dirty = true; }
    public void incrementDeaths() { this.deaths++; dirty = true; }

    public int getPlayerKills() { return playerKills; }
    public void setPlayerKills(int playerKills) { this.playerKills = playerKills; dirty = true; }
    public void incrementPlayerKills() { this.playerKills++; dirty = true; }

    public int getMobKills() { return mobKills; }
    public void setMobKills(int mobKills) { this.mobKills = mobKills; dirty = true; }
    public void incrementMobKills() { this.mobKills++; dirty = true; }

    public long getBlocksBroken() { return blocksBroken; }
    public void setBlocksBroken(long blocksBroken) { this.blocksBroken = blocksBroken; dirty = true; }
    public void incrementBlocksBroken() { this.blocksBroken++; dirty = true; }

    public long getBlocksPlaced() { return blocksPlaced; }
    public void setBlocksPlaced(long blocksPlaced) { this.blocksPlaced = blocksPlaced; dirty = true; }
    public void incrementBlocksPlaced() { this.blocksPlaced++; dirty = true; }

    public double getDistanceTravelled() { return distanceTravelled; }
    public void setDistanceTravelled(double distanceTravelled) { this.distanceTravelled = distanceTravelled; dirty = true; }
    public void addDistance(double d) { this.distanceTravelled += d; dirty = true; }

    public double getDamageDealt() { return damageDealt; }
    public void setDamageDealt(double damageDealt) { this.damageDealt = damageDealt; dirty = true; }
    public void addDamageDealt(double amount) { this.damageDealt += amount; dirty = true; }

    public double getDamageReceived() { return damageReceived; }
    public void setDamageReceived(double damageReceived) { this.damageReceived = damageReceived; dirty = true; }
    public void addDamageReceived(double amount) { this.damageReceived += amount; dirty = true; }

    public String getLastKiller() { return lastKiller; }
    public void setLastKiller(String lastKiller) { this.lastKiller = lastKiller; dirty = true; }

    public String getLastKilled() { return lastKilled; }
    public void setLastKilled(String lastKilled) { this.lastKilled = lastKilled; dirty = true; }

    public long getLastDeathTime() { return lastDeathTime; }
    public void setLastDeathTime(long lastDeathTime) { this.lastDeathTime = lastDeathTime; dirty = true; }

    public String getLastDeathWorld() { return lastDeathWorld; }
    public void setLastDeathWorld(String lastDeathWorld) { this.lastDeathWorld = lastDeathWorld; dirty = true; }

    public double getLastDeathX() { return lastDeathX; }
    public void setLastDeathX(double lastDeathX) { this.lastDeathX = lastDeathX; dirty = true; }

    public double getLastDeathY() { return lastDeathY; }
    public void setLastDeathY(double lastDeathY) { this.lastDeathY = lastDeathY; dirty = true; }

    public double getLastDeathZ() { return lastDeathZ; }
    public void setLastDeathZ(double lastDeathZ) { this.lastDeathZ = lastDeathZ; dirty = true; }

    public String getLastDeathCause() { return lastDeathCause; }
    public void setLastDeathCause(String lastDeathCause) { this.lastDeathCause = lastDeathCause; dirty = true; }

    public int getCombatLogouts() { return combatLogouts; }
    public void setCombatLogouts(int combatLogouts) { this.combatLogouts = combatLogouts; dirty = true; }
    public void incrementCombatLogouts() { this.combatLogouts++; dirty = true; }

    public boolean isDirty() { return dirty; }
    /**
     * The only way to clear the flag; no other method here resets it.
     */
    public void setDirty(boolean dirty) { this.dirty = dirty; }
}
