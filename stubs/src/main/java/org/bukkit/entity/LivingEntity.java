// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageEvent;

public class LivingEntity extends Entity {

    private double health = 20;
    private Player killer;
    private EntityDamageEvent lastDamageCause;

    public LivingEntity(UUID uniqueId, Location location) { super(uniqueId, location); }

    public double getHealth() { return health; }
    /**
     * No range check here; Bukkit throws for health below zero or above the maximum.
     */
    public void setHealth(double health) { this.health = health; }
    /** The player who last hurt this entity, or null. */
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    public void setLastDamageCause(EntityDamageEvent event) { this.lastDamageCause = event; }
}
