// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.configuration.file;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    protected FileConfiguration(Map<?, ?> values) { super(values, null); }

    /**
     * Takes null without complaint here, while Bukkit rejects null defaults.
     */
    public void setDefaults(ConfigurationSection defaults) { this.defaults = defaults; }
}
