/*
 * Checks whole sessions as a reader of the printed output would see them. A Console prints to a
 * captured UTF-8 stream, loads the compiled plugin from target/classes and runs a script of lines,
 * so the classes must be built first. The second test starts three servers: with no extra plugins,
 * with Vault, and with Vault and LuckPerms. It checks which source supplies the rank and balance
 * shown in the overview.
 */
package com.example.playerdetails;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class ConsoleTest {

    @TempDir
    File dir;

    @Test
    void aScriptedSessionPrintsWhatPlayersSee() throws Exception {
        // Autoflush is on, so every printed line is already in the buffer when it is read after
        // run returns.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Console console = new Console(dir, new PrintStream(printed, true, StandardCharsets.UTF_8));
        console.load(new File("target/classes"));
        // "click Staff 28" opens the statistics page from the overview, shown below as slot 20.
        console.run(new BufferedReader(new StringReader(
                "join Staff\nop Staff\njoin Bob\nbreak Bob\nStaff /pd Bob\nclick Staff 28\nquit Bob\n")));
        String out = printed.toString(StandardCharsets.UTF_8);
        assertTrue(out.startsWith("Staff joined the game\nBob joined the game\n[Staff opens] Player Details: Bob\n"), out);
        assertTrue(out.contains("[Staff opens] Statistics: Bob\n20: DIAMOND_PICKAXE \"Blocks\" | Broken: 1 | Placed: 0\n"), out);
        // Expected tail after "quit Bob": Bob's leave message, then Staff's menu closing, then
        // Staff leaving.
        assertTrue(out.endsWith("Bob left the game\n[Staff closes]\nStaff left the game\n"), out);
    }

    @Test
    void rankAndBalanceComeFromLuckPermsAndVaultElseFallBack() throws Exception {
        TestServer plain = new TestServer(new File(dir, "plain"));
        String out = plain.run("join Staff", "op Staff", "join Bob", "Staff /pd Staff", "Staff /pd Bob");
        // Without Vault or LuckPerms, an operator ranks as Operator and anyone else as Default,
        // with a $0.00 balance.
        assertTrue(out.contains("\"Staff\" | Status: Online | Rank: Operator | Balance: $0.00"), out);
        assertTrue(out.contains("\"Bob\" | Status: Online | Rank: Default | Balance: $0.00"), out);
        // Each server is stopped before the next one starts in its own subdirectory.
        plain.console.stop();

        TestServer vault = new TestServer(new File(dir, "vault"), "Vault");
        out = vault.run("join Staff", "op Staff", "join Bob", "money Bob 1234.5", "group Bob vip", "Staff /pd Staff",
                "Staff /pd Bob");
        assertTrue(out.contains("Rank: Operator | Balance: $0.00"), "a Vault group of default falls through to Operator");
        // A balance of 1234.5 is shown with grouping and two decimals as $1,234.50.
        assertTrue(out.contains("Rank: vip | Balance: $1,234.50"), out);
        vault.console.stop();

        TestServer luckPerms = new TestServer(new File(dir, "luckperms"), "Vault", "LuckPerms");
        // "lp" sets a LuckPerms group and optional prefix: prefix &c[Admin] shows as [Admin] with
        // the colour removed, and group mod with no prefix shows as Mod.
        out = luckPerms.run("join Staff", "op Staff", "join Bob", "group Bob vip", "lp Bob admin &c[Admin]", "Staff /pd Bob",
                "lp Bob mod", "Staff /pd Bob", "Staff /pd Staff");
        assertTrue(out.contains("Rank: [Admin]"), out);
        assertTrue(out.contains("Rank: Mod"), out);
        // Staff is an operator in LuckPerms' default group yet shows Default, so LuckPerms is
        // asked before the operator fallback.
        assertTrue(out.contains("\"Staff\" | Status: Online | Rank: Default"), "LuckPerms' default group comes first");
        luckPerms.console.stop();
    }
}
