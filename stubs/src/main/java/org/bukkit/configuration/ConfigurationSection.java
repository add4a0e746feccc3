// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A view of parsed YAML under dotted paths. A value absent here is looked up in the defaults, the
 * matching section of the bundled copy, before the caller's own fallback is used.
 */
public class ConfigurationSection {

    private final Map<?, ?> values;
    protected ConfigurationSection defaults;

    public ConfigurationSection(Map<?, ?> values, ConfigurationSection defaults) {
        this.values = values;
        this.defaults = defaults;
    }

    private Object own(String path) {
        Object value = values;
        for (String part : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(part) : null;
        }
        return value;
    }

    public Object get(String path) {
        Object value = own(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        ConfigurationSection fallback = defaults == null ? null : defaults.getConfigurationSection(path);
        return own(path) instanceof Map<?, ?> map ? new ConfigurationSection(map, fallback) : fallback;
    }

    /** The keys written in this section, in file order; deep listing is not supported. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public boolean isList(String path) { return get(path) instanceof List; }

    public List<Integer> getIntegerList(String path) {
        // Only number elements are kept here. Bukkit's getIntegerList also converts numeric
        // strings and characters, so the list ["3", 4] gives [3, 4] there but [4] here.
        return get(path) instanceof List<?> list
                ? list.stream().filter(Number.class::isInstance).map(n -> ((Number) n).intValue()).toList() : List.of();
    }

    public List<String> getStringList(String path) {
        // Every element is turned to text here, null as "null"; Bukkit's keeps only strings and
        // primitive wrappers.
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }
}
