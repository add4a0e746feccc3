// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/** Items are Serializable in this stand-in, so Java serialization does the work. */
public class BukkitObjectInputStream extends ObjectInputStream {
    /**
     * Unlike Bukkit's, no ConfigurationSerializable objects are resolved.
     */
    public BukkitObjectInputStream(InputStream input) throws IOException { super(input); }
}
