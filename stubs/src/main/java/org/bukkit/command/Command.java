// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit.command;

/** A plugin.yml command; what it does is the executor the plug-in sets. */
public class Command {

    private final String name;
    private CommandExecutor executor;

    public Command(String name) { this.name = name; }

    public String getName() { return name; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // No executor gives false here; Bukkit's PluginCommand falls back to its plug-in's
        // onCommand.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
