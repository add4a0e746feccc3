/*
 * Mutable holder for one saved death: who died, when, where, the cause, the XP level and the items
 * as encoded text. Only the uuid is fixed at construction. DatabaseManager fills the other fields
 * from a row or binds them into an insert, and numeric fields stay 0 until set.
 */
package com.example.playerdetails.models;

import java.util.UUID;

/**
 * One death snapshot. The item fields hold ItemSerializer's Base64 text: the inventory contents,
 * the four armour slots, and the offhand item as a one-item array.
 */
public class DeathInventory {

    private final UUID uuid;
    /**
     * DatabaseManager orders snapshots by this value, newest first, to pick the latest one.
     */
    private long deathTime;
    private String deathWorld;
    private double deathX;
    private double deathY;
    private double deathZ;
    private String deathCause;
    /**
     * Stored as a level number only, in an INTEGER column.
     */
    private int xpLevel;
    /**
     * Read back with ItemSerializer.deserializeItems; the tests get 36 slots, with the first
     * inventory slot at index 0.
     */
    private String inventoryData;
    /**
     * Decoded as an array whose index 3 holds the helmet.
     */
    private String armorData;
    /**
     * Decoded with ItemSerializer.deserializeSingleItem rather than as a full array.
     */
    private String offhandData;

    public DeathInventory(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() { return uuid; }

    public long getDeathTime() { return deathTime; }
    public void setDeathTime(long deathTime) { this.deathTime = deathTime; }

    public String getDeathWorld() { return deathWorld; }
    public void setDeathWorld(String deathWorld) { this.deathWorld = deathWorld; }

    public double getDeathX() { return deathX; }
    public void setDeathX(double deathX) { this.deathX = deathX; }

    public double getDeathY() { return deathY; }
    public void setDeathY(double deathY) { this.deathY = deathY; }

    public double getDeathZ() { return deathZ; }
    public void setDeathZ(double deathZ) { this.deathZ = deathZ; }

    public String getDeathCause() { return deathCause; }
    public void setDeathCause(String deathCause) { this.deathCause = deathCause; }

    public int getXpLevel() { return xpLevel; }
    public void setXpLevel(int xpLevel) { this.xpLevel = xpLevel; }

    public String getInventoryData() { return inventoryData; }
    public void setInventoryData(String inventoryData) { this.inventoryData = inventoryData; }

    public String getArmorData() { return armorData; }
    public void setArmorData(String armorData) { this.armorData = armorData; }

    public String getOffhandData() { return offhandData; }
    public void setOffhandData(String offhandData) { this.offhandData = offhandData; }
}
