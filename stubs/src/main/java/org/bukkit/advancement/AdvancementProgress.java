// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.advancement;

public class AdvancementProgress {

    private final boolean done;

    public AdvancementProgress(boolean done) { this.done = done; }

    public boolean isDone() { return done; }
}
