// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {
    @Override
    public String toString() { return namespace + ":" + key; }
}
