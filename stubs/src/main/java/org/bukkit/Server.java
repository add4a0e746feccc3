// Stand-in for the Paper server API, which no registry reached here serves: only what PlayerDetails and the console call.
package org.bukkit;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.papermc.paper.advancement.AdvancementDisplay;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.advancement.Advancement;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server's state: online players, the names it has seen, operators, permissions, worlds, bans,
 * advancements, plug-ins and scheduler. Everything a player would see is printed to one stream.
 */
public class Server {

    private final PrintStream out;
    private final Map<UUID, Player> players = new ConcurrentHashMap<>();
    private final Map<UUID, String> names = new ConcurrentHashMap<>();
    private final Set<UUID> ops = ConcurrentHashMap.newKeySet();
    private final Map<UUID, Set<String>> permissions = new ConcurrentHashMap<>();
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final BanList<?> nameBans = new BanList<>();
    private final List<Advancement> advancements = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
        // The advancement list is fixed here, whereas a real server loads its advancements from
        // data packs.
        String[] displayed = { "story/root", "story/mine_stone", "story/upgrade_tools", "story/smelt_iron",
            "story/obtain_armor", "story/lava_bucket", "story/iron_tools", "story/deflect_arrow",
            "story/form_obsidian", "story/mine_diamond", "story/enter_the_nether", "story/shiny_gear",
            "story/enchant_item", "story/cure_zombie_villager", "story/follow_ender_eye", "story/enter_the_end",
            "nether/root", "nether/return_to_sender", "nether/find_fortress", "nether/fast_travel", "end/root",
            "end/kill_dragon", "adventure/root", "adventure/kill_a_mob", "adventure/trade" };
        for (String key : displayed) {
            AdvancementDisplay.Frame frame = key.equals("nether/return_to_sender") ? AdvancementDisplay.Frame.CHALLENGE
                    : key.equals("end/kill_dragon") ? AdvancementDisplay.Frame.GOAL : AdvancementDisplay.Frame.TASK;
            advancements.add(advancement("minecraft", key, frame));
        }
        // The kinds the menus leave out: a recipe unlock, one without display, one of another namespace.
        advancements.add(advancement("minecraft", "recipes/misc/stick", AdvancementDisplay.Frame.TASK));
        advancements.add(new Advancement(new NamespacedKey("minecraft", "adventure/hidden"), null));
        advancements.add(advancement("custom", "story/hello", AdvancementDisplay.Frame.TASK));
    }

    private static Advancement advancement(String namespace, String key, AdvancementDisplay.Frame frame) {
        String title = key.substring(key.lastIndexOf('/') + 1).replace('_', ' ');
        return new Advancement(new NamespacedKey(namespace, key), new AdvancementDisplay(frame,
                Component.text(title), Component.text("Reach " + title), new ItemStack(Material.GRASS_BLOCK)));
    }

    /**
     * Returns a snapshot copy, unlike the real server's live unmodifiable view, so a join or quit
     * during iteration is not seen.
     */
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }
    public Player getPlayer(UUID uuid) { return players.get(uuid); }

    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void addPlayer(Player player) {
        names.put(player.getUniqueId(), player.getName());
        players.put(player.getUniqueId(), player);
    }

    public void removePlayer(Player player) { players.remove(player.getUniqueId()); }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player online = players.get(uuid);
        return online != null ? online : new Offline(uuid, names.get(uuid));
    }

    /** The online player of that name, else a known name, else the offline-mode id of the name. */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayerExact(name);
        if (online != null) return online;
        for (Map.Entry<UUID, String> known : names.entrySet()) {
            if (known.getValue().equalsIgnoreCase(name)) return new Offline(known.getKey(), known.getValue());
        }
        // An unknown name always gets the offline-mode id and is recorded, so later lookups in any
        // case return that id. A real server in online mode resolves unknown names through the
        // profile service instead.
        UUID uuid = offlineId(name);
        names.put(uuid, name);
        return new Offline(uuid, name);
    }

    public static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {}

    public boolean isOp(UUID uuid) { return ops.contains(uuid); }
    public void setOp(UUID uuid) { ops.add(uuid); }
    public boolean hasPermission(UUID uuid, String node) { return permissions.getOrDefault(uuid, Set.of()).contains(node); }
    public void addPermission(UUID uuid, String node) { permissions.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet()).add(node); }

    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    /**
     * The type is ignored and every type gets the one name list, while Bukkit keeps separate name
     * and IP ban lists.
     */
    public BanList<?> getBanList(BanList.Type type) { return nameBans; }
    public Iterator<Advancement> advancementIterator() { return List.copyOf(advancements).iterator(); }
    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }

    /** Runs a typed command line (without its slash) for a player or the console. */
    public void dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().split("\\s+");
        Command command = pluginManager.getCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        String[] args = new String[parts.length - 1];
        System.arraycopy(parts, 1, args, 0, args.length);
        // No permission is checked and a false result is dropped. Bukkit's PluginCommand tests the
        // command's permission first and sends its usage message when the executor returns false.
        command.execute(sender, parts[0], args);
    }

    public synchronized void print(String line) { out.println(ChatColor.stripColor(line)); }

    public static String plain(Component component) {
        return ChatColor.stripColor(LegacyComponentSerializer.legacySection().serialize(component));
    }

    /** A header, then a line per slot holding an item; blank-named panes without lore are left out. */
    public void printInventory(String header, Inventory inventory) {
        print(header);
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            boolean blank = meta != null && meta.displayName() != null && plain(meta.displayName()).isBlank()
                    && (meta.lore() == null || meta.lore().isEmpty());
            if (!blank) print(slot + ": " + item);
        }
    }
}
