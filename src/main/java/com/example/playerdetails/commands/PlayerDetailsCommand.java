/*
 * Dispatches on the first argument. No argument prints the usage message. "reload" needs
 * playerdetails.admin and works from the console. Any other word is taken as a player name, which
 * needs a player sender holding playerdetails.use or playerdetails.admin. Every branch returns
 * true, so Bukkit never adds its own usage reply, and all feedback comes from messages through
 * getMessageWithPrefix.
 */
package com.example.playerdetails.commands;

import com.example.playerdetails.PlayerDetails;
import com.example.playerdetails.managers.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /playerdetails &lt;player&gt; opens the target's overview menu; /playerdetails reload re-reads the
 * configs. The target may be offline.
 */
public class PlayerDetailsCommand implements CommandExecutor {

    private final PlayerDetails plugin;

    public PlayerDetailsCommand(PlayerDetails plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        ConfigManager config = plugin.getConfigManager();
        if (args.length == 0) {
            sender.sendMessage(config.getMessageWithPrefix("usage"));
            return true;
        }

        // Checked before the player-only test so the console can reload; a target named reload in
        // any case is always taken as this subcommand.
        if (args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("playerdetails.admin")) {
                sender.sendMessage(config.getMessageWithPrefix("no-permission"));
                return true;
            }
            config.reload();
            sender.sendMessage(config.getMessageWithPrefix("reloaded"));
            return true;
        }

        if (!(sender instanceof Player viewer)) {
            sender.sendMessage(config.getMessageWithPrefix("players-only"));
            return true;
        }
        if (!viewer.hasPermission("playerdetails.use") && !viewer.hasPermission("playerdetails.admin")) {
            viewer.sendMessage(config.getMessageWithPrefix("no-permission"));
            return true;
        }

        // getOfflinePlayer accepts any name, so a page opens even for a name that never joined;
        // the tests show a lower-case name finding the player.
        plugin.getGUIManager().openPage(viewer, Bukkit.getOfflinePlayer(args[0]), "overview", 0);
        return true;
    }
}
