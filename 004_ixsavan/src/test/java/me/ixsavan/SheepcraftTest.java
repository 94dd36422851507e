/*
 * Checks the sheepcraft plug-in's commands, its join bookkeeping and its name-tag listener by
 * reading the test server's transcript, config.yml and event results. Alice and Bob join before
 * each test, which already writes both to the config. Neither is made operator or given a
 * permission.
 */
package me.ixsavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.kitteh.tag.AsyncPlayerReceiveNameTagEvent;

class SheepcraftTest {
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private Player alice;
    private Player bob;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(output, true, "UTF-8"));
        server.loadPlugin(getClass().getClassLoader());
        alice = server.join("Alice");
        bob = server.join("Bob");
        said();
    }

    private String said() {
        String text = new String(output.toByteArray(), StandardCharsets.UTF_8);
        output.reset();
        return text;
    }

    @Test
    void helpme() {
        alice.performCommand("helpme");
        assertTrue(said().startsWith("[Alice] §9-----help-----\n[Alice] §akillplayer: kills a player\n"));
    }

    @Test
    void hacksShowsAnAppleThatChangesEveryTwoTicks() {
        server.tick(1);
        alice.performCommand("hacks");
        // The menu is printed as its viewer opening an inventory titled The Server, with slot 0
        // named §4Hacks. Sampled every 2 ticks over 16 ticks, the eight views all differ and one
        // equals the first again, so the display cycles.
        assertEquals("Alice opens §0§nThe Server\n  0: §4Hacks []\n", said());
        Set<String> views = new HashSet<String>();
        for (int step = 0; step < 8; step++) {
            server.tick(2);
            alice.performCommand("hacks");
            views.add(said());
        }
        assertEquals(8, views.size());
        assertTrue(views.contains("Alice opens §0§nThe Server\n  0: §4Hacks []\n"));
    }

    @Test
    void healme() {
        alice.performCommand("healme bob");
        alice.performCommand("healme Carol");
        alice.performCommand("healme");
        // 'bob' in lower case still heals Bob to 20 and messages both players. An offline name and
        // a missing argument each get a single reply.
        assertEquals("Bob health 20.0\n[Bob] §cyou have been healed by Alice\n[Alice] §aBob was healed\n"
                + "[Alice] §aCarol was not found\n[Alice] §6Incorrect arguments!\n", said());
    }

    @Test
    void kill() {
        alice.performCommand("kill Bob");
        assertTrue(said().startsWith("Bob health 0.0\n"));
        alice.performCommand("kill Carol");
        alice.performCommand("kill");
        // kill drops Bob's health to 0. An offline name and a missing argument each give one line,
        // the second being the usage.
        assertEquals("[Alice] Carol is not currently online.\n[Alice] /kill <player>\n", said());
    }

    @Test
    void joinIsWrittenToTheConfig() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(folder, "plugins/sheepcraft/config.yml"));
        // Each player is stored as Player.<uuid> with the name as its value.
        assertEquals("Alice", config.getString("Player." + alice.getUniqueId()));
        assertEquals("Bob", config.getString("Player." + bob.getUniqueId()));
    }

    @Test
    void nameTags() {
        // Two fixed names get a coloured tag, one of them replaced by other words, while any other
        // player, here Bob, keeps the plain name.
        String[] expected = {"§4The §9sheep", "§4PlayerTwo", "Bob"};
        Player[] named = {server.join("example_player"), server.join("PlayerTwo"), bob};
        for (int i = 0; i < named.length; i++) {
            AsyncPlayerReceiveNameTagEvent event = new AsyncPlayerReceiveNameTagEvent(alice, named[i]);
            server.getPluginManager().callEvent(event);
            assertEquals(expected[i], event.getTag());
        }
    }
}
