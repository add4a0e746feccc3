// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Bans by target name, ignoring case; an expired ban is lifted when it is looked up. */
public class BanList<T> {

    public enum Type { NAME }

    private final Map<String, BanEntry<T>> entries = new ConcurrentHashMap<>();

    public BanEntry<T> getBanEntry(String target) {
        BanEntry<T> entry = entries.get(target.toLowerCase(Locale.ROOT));
        if (entry != null && entry.getExpiration() != null && entry.getExpiration().before(new Date())) {
            entries.remove(target.toLowerCase(Locale.ROOT));
            return null;
        }
        return entry;
    }

    /**
     * The source argument is ignored in this stub; Bukkit's BanList records it on the entry.
     */
    public BanEntry<T> addBan(String target, String reason, Date expires, String source) {
        BanEntry<T> entry = new BanEntry<>(reason, new Date(), expires);
        entries.put(target.toLowerCase(Locale.ROOT), entry);
        return entry;
    }
}
