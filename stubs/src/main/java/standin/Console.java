// The stand-in server console: no Paper server can be had here, so this loads the built plug-in jar
// and plays the server's part, one action a line. The README lists the lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {

    private static final String[] ARMOR = { "_BOOTS", "_LEGGINGS", "_CHESTPLATE", "_HELMET" };

    private final File folder;
    private final Server server;
    private final CommandSender consoleSender;
    private VaultStandIn vault;
    private LuckPermsStandIn luckPerms;

    /** A server in folder, printing to out, with the named stand-in plug-ins (Vault, LuckPerms) enabled. */
    public Console(File folder, PrintStream out, String... standIns) {
        this.folder = folder;
        this.server = new Server(out);
        this.consoleSender = new CommandSender() {
            @Override public void sendMessage(String message) { server.print(message); }
            @Override public boolean hasPermission(String name) { return true; }
            @Override public String getName() { return "CONSOLE"; }
        };
        for (String name : standIns) {
            switch (name) {
                case "Vault" -> enable(vault = new VaultStandIn(), name, null);
                case "LuckPerms" -> enable(luckPerms = new LuckPermsStandIn(), name, null);
                default -> throw new IllegalArgumentException("No stand-in plug-in " + name + ": there are Vault and LuckPerms");
            }
        }
    }

    /** Arguments: the server folder (default "server"), then stand-in plug-ins. Loads target/*.jar. */
    public static void main(String[] args) throws IOException {
        File[] jars = new File("target").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null || jars.length == 0) {
            System.err.println("No plug-in jar in target/: build it first.");
            System.exit(1);
        }
        Console console = new Console(new File(args.length > 0 ? args[0] : "server"), System.out,
                Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        console.load(jars[0]);
        console.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads a plug-in jar, or a classes folder, by its plugin.yml main class in a class loader of its own. */
    public JavaPlugin load(File jar) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Console.class.getClassLoader());
        YamlConfiguration description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        try {
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main", "")).getDeclaredConstructor().newInstance();
            return enable(plugin, description.getString("name", ""), description.getConfigurationSection("commands"));
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot load " + jar, e);
        }
    }

    private <T extends JavaPlugin> T enable(T plugin, String name, ConfigurationSection commands) {
        plugin.initialize(server, name, new File(folder, "plugins/" + name), commands);
        server.getPluginManager().enablePlugin(plugin);
        return plugin;
    }

    /** Runs lines until "stop" or the end of input, then stops the server. */
    public void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) run(line);
        stop();
    }

    /** One action, then a wait for the async tasks it started. */
    public void run(String line) {
        try {
            act(line.trim(), line.trim().split("\\s+"));
        } catch (RuntimeException e) {
            server.print("Cannot do \"" + line.trim() + "\": " + e.getMessage());
        }
        server.getScheduler().awaitAsync();
    }

    /** Every online player quits, then the plug-ins are disabled. */
    public void stop() {
        server.getOnlinePlayers().forEach(this::quit);
        server.getScheduler().awaitAsync();
        server.getPluginManager().disablePlugins();
        server.getScheduler().shutdown();
    }

    private void act(String line, String[] a) {
        if (a[0].isEmpty() || a[0].startsWith("#")) return;
        if (a[0].startsWith("/")) {
            server.dispatch(consoleSender, line.substring(1));
            return;
        }
        if (a.length > 1 && a[1].startsWith("/")) {
            server.dispatch(player(a[0]), line.substring(line.indexOf('/') + 1));
            return;
        }
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "quit" -> quit(player(a[1]));
            case "op" -> server.setOp(id(a[1]));
            case "perm" -> server.addPermission(id(a[1]), a[2]);
            case "click", "drag" -> click(player(a[1]), Integer.parseInt(a[2]), a[0].equals("drag"));
            case "break" -> call(new BlockBreakEvent(player(a[1])));
            case "place" -> call(new BlockPlaceEvent(player(a[1])));
            case "move" -> {
                Player player = player(a[1]);
                player.teleport(new Location(a.length > 5 ? server.getWorld(a[5]) : player.getWorld(),
                        Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4])));
            }
            case "tick" -> server.getScheduler().tick(Long.parseLong(a[1]));
            case "give" -> give(player(a[1]), new ItemStack(Material.valueOf(a[2].toUpperCase(Locale.ROOT)),
                    a.length > 3 ? Integer.parseInt(a[3]) : 1), a.length > 4 ? a[4] : "");
            case "hit" -> hit(player(a[1]), player(a[2]), Double.parseDouble(a[3]));
            case "die" -> {
                Player player = player(a[1]);
                player.setKiller(null);
                player.setLastDamageCause(new EntityDamageEvent(player,
                        DamageCause.valueOf(a[2].toUpperCase(Locale.ROOT)), player.getHealth()));
                die(player);
            }
            case "mobkill" -> {
                Player player = player(a[1]);
                LivingEntity mob = new LivingEntity(UUID.randomUUID(), player.getLocation());
                mob.setKiller(player);
                call(new EntityDeathEvent(mob));
                server.print(player.getName() + " killed " + a[2]);
            }
            case "ban" -> {
                server.getBanList(BanList.Type.NAME).addBan(a[1], a.length > 2 ? rest(a, 2) : null, null, "Server");
                server.print("Banned " + a[1]);
            }
            case "advance" -> player(a[1]).awardAdvancement(a[2].contains(":") ? a[2] : "minecraft:" + a[2]);
            case "money" -> standIn(vault, "Vault").balances.put(id(a[1]), Double.parseDouble(a[2]));
            case "group" -> standIn(vault, "Vault").groups.put(id(a[1]), a[2]);
            case "lp" -> standIn(luckPerms, "LuckPerms").setUser(id(a[1]), a[2], a.length > 3 ? rest(a, 3) : null);
            case "inv" -> server.printInventory("[" + a[1] + " inventory]", player(a[1]).getInventory());
            default -> server.print("Unknown action " + a[0]);
        }
    }

    private void join(String name) {
        if (server.getPlayerExact(name) != null) throw new IllegalStateException(name + " is already online");
        // A player always joins at the fixed spawn, unlike Paper, which puts a returning player
        // back at their saved location.
        Player player = new Player(name, spawn());
        server.addPlayer(player);
        call(new PlayerJoinEvent(player));
        server.print(name + " joined the game");
    }

    private void quit(Player player) {
        player.closeInventory();
        call(new PlayerQuitEvent(player));
        server.removePlayer(player);
        server.print(player.getName() + " left the game");
    }

    /** Raw slots past the menu are the clicker's storage: three rows (9-35), then the hotbar (0-8). */
    private void click(Player player, int rawSlot, boolean drag) {
        Inventory top = player.getOpenInventory();
        if (top == null) throw new IllegalStateException(player.getName() + " has no menu open");
        int bottom = rawSlot - top.getSize();
        ItemStack current = bottom < 0 ? top.getItem(rawSlot)
                : player.getInventory().getItem(bottom < 27 ? bottom + 9 : bottom - 27);
        call(drag ? new InventoryDragEvent(top, player) : new InventoryClickEvent(top, player, rawSlot, current));
    }

    private void give(Player player, ItemStack item, String where) {
        PlayerInventory inventory = player.getInventory();
        switch (where) {
            case "armor" -> {
                ItemStack[] armor = inventory.getArmorContents();
                int slot = 0;
                while (!item.getType().name().endsWith(ARMOR[slot])) slot++;
                armor[slot] = item;
                inventory.setArmorContents(armor);
            }
            case "offhand" -> inventory.setItemInOffHand(item);
            default -> inventory.addItem(item).values().forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
        }
    }

    private void hit(Player attacker, Player victim, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, damage);
        call(event);
        if (event.isCancelled()) return;
        victim.setLastDamageCause(event);
        victim.setKiller(attacker);
        victim.setHealth(Math.max(0, victim.getHealth() - event.getFinalDamage()));
        if (victim.getHealth() <= 0) die(victim);
    }

    /** The death event, then every item drops where the player died, and the player respawns at spawn. */
    private void die(Player player) {
        server.print(player.getName() + " died");
        call(new PlayerDeathEvent(player));
        // Every item drops whatever the death event's listeners did, unlike Paper, where the
        // event's drops list and keep-inventory setting decide what falls.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() != Material.AIR) player.getWorld().dropItemNaturally(player.getLocation(), item);
        }
        player.getInventory().clear();
        player.setHealth(20);
        player.teleport(spawn());
    }

    /**
     * Spawn is fixed at 0, 64, 0 in the world named world, unlike Paper, where a world's spawn can
     * be moved and a bed or respawn point is used on respawn.
     */
    private Location spawn() { return new Location(server.getWorld("world"), 0, 64, 0); }
    private void call(Event event) { server.getPluginManager().callEvent(event); }
    private UUID id(String name) { return server.getOfflinePlayer(name).getUniqueId(); }
    private static String rest(String[] words, int from) { return String.join(" ", Arrays.copyOfRange(words, from, words.length)); }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private static <T extends JavaPlugin> T standIn(T plugin, String name) {
        if (plugin == null) throw new IllegalStateException("the " + name + " stand-in is not loaded");
        return plugin;
    }
}
