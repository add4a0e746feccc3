// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit;

import java.util.Date;

public class BanEntry<T> {

    private final String reason;
    private final Date created;
    private final Date expiration;

    public BanEntry(String reason, Date created, Date expiration) {
        this.reason = reason;
        this.created = created;
        this.expiration = expiration;
    }

    public String getReason() { return reason; }
    public Date getCreated() { return created; }
    /** Null for a permanent ban. */
    public Date getExpiration() { return expiration; }
}
