/*
 * Boots the plug-in and drives it by console lines. The constructor sends all console output into
 * an in-memory buffer and loads the compiled classes. run feeds lines in and returns only the text
 * printed since its previous call. The other helpers reach the plug-in's singleton, player data,
 * online players and data files, or pick menus out of captured text.
 */
package com.example.playerdetails;

import com.example.playerdetails.models.PlayerData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import standin.Console;

/** Boots the plug-in through the stand-in console, as the server does, from target/classes. */
final class TestServer {

    final Console console;
    private final File folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private int seen;

    TestServer(File folder, String... standIns) throws IOException {
        this.folder = folder;
        console = new Console(folder, new PrintStream(printed, true, StandardCharsets.UTF_8), standIns);
        console.load(new File("target/classes"));
    }

    /** Runs the console lines and gives what they printed. */
    String run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        String all = printed.toString(StandardCharsets.UTF_8);
        // seen counts the characters earlier calls already returned, so a first call that prints
        // "a\n" sets it to 2, and a second call that prints "b\n" returns only "b\n".
        String fresh = all.substring(seen);
        seen = all.length();
        return fresh;
    }

    PlayerDetails plugin() {
        return PlayerDetails.getInstance();
    }

    PlayerData data(String name) {
        return plugin().getPlayerDataManager().getOrLoad(Bukkit.getOfflinePlayer(name).getUniqueId(), name);
    }

    Player player(String name) {
        return Bukkit.getServer().getPlayerExact(name);
    }

    File dataFile(String name) {
        return new File(folder, "plugins/PlayerDetails/" + name);
    }

    void write(String dataFileName, String text) throws IOException {
        Files.writeString(dataFile(dataFileName).toPath(), text);
    }

    /** The lines of the last menu opened in the output. */
    static String lastMenu(String out) {
        // The output must contain an opened menu; otherwise lastIndexOf gives -1 and substring
        // throws.
        return out.substring(out.lastIndexOf("opens]"));
    }

    /** The titles of the menus opened in the output, in order. */
    static List<String> titles(String out) {
        // Keeps what follows the first "] " on each opening line, so "[x opens] Stats" gives
        // "Stats".
        return out.lines().filter(line -> line.contains(" opens] ")).map(line -> line.substring(line.indexOf("] ") + 2)).toList();
    }

    static int count(String text, String regex) {
        Matcher matcher = Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
        int found = 0;
        while (matcher.find()) {
            found++;
        }
        return found;
    }
}
