// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.ObjectOutputStream;

/** Items are Serializable in this stand-in, so Java serialization does the work. */
public class BukkitObjectOutputStream extends ObjectOutputStream {
    /**
     * Unlike Bukkit's, no ConfigurationSerializable objects are replaced.
     */
    public BukkitObjectOutputStream(OutputStream output) throws IOException { super(output); }
}
