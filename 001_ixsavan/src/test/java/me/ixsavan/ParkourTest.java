/*
 * Drives the parkour plug-in end to end through a test Server that prints chat lines, teleports
 * and broadcasts to one UTF-8 stream, and checks that transcript and the saved config.yml. Each
 * test gets a fresh server in a temporary folder, the plug-in loaded from the test class path, and
 * an operator named Alice. Most tests then call arena() before sending pk commands, sign writes,
 * interact events and moves. said() drains the transcript, so each assertion sees only what was
 * written since the previous call.
 */
package me.ixsavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParkourTest {
    /**
     * JUnit makes a new empty directory for each test, and the server keeps
     * plugins/sheepcraft-parkour/config.yml under it, so an arena only outlives a server through
     * the restart in arenasAreKeptForTheNextStart.
     */
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private Player alice;

    @BeforeEach
    void start() throws Exception {
        // The plug-in keeps who is in game in static maps; a real restart starts them empty.
        Main.players.clear();
        server = new Server(folder, new PrintStream(output, true, "UTF-8"));
        server.loadPlugin(getClass().getClassLoader());
        alice = server.join("Alice");
        // Operator rights let Alice run create, setstart, setlvl and reload; the other players in
        // these tests get pk.user or nothing.
        alice.setOp(true);
    }

    private String said() {
        String text = new String(output.toByteArray(), StandardCharsets.UTF_8);
        output.reset();
        return text;
    }

    /** Arena a1 starts at 10 70 10 with its reset level at 60; Alice is back at 0 64 0. */
    private void arena() {
        alice.performCommand("pk create a1");
        // setstart records where Alice stands, so she must be at 10 70 10 first; the config later
        // holds x: 10.0.
        server.move(alice, 10, 70, 10);
        alice.performCommand("pk setstart a1");
        alice.performCommand("pk setlvl a1 60");
        server.move(alice, 0, 64, 0);
        said();
    }

    @Test
    void aboutAndHelpBySenderPermission() {
        alice.performCommand("pk");
        assertTrue(said().contains("[Alice] §6[sheepcraftpk]§5 Check /pk help"));
        alice.performCommand("pk help");
        assertTrue(said().contains("/pk setlvl <arena> <lvl>"));
        Player bob = server.join("Bob");
        bob.addPermission("pk.user");
        bob.performCommand("pk help");
        String help = said();
        assertTrue(help.contains("[Bob] §6[sheepcraftpk]§7 /pk join <arena> - Join the parkour"));
        assertFalse(help.contains("setlvl"));
        server.join("Carol").performCommand("pk help");
        assertTrue(said().contains("[Carol] §6[sheepcraftpk]§cYou don't have permission to do that!"));
        server.dispatchCommand(server.getConsoleSender(), "pk");
        assertTrue(said().contains("[console] /pk ["));
    }

    @Test
    void reloadReadsTheArenasAgain() throws Exception {
        arena();
        File config = new File(folder, "plugins/sheepcraft-parkour/config.yml");
        Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).replace("- a1", "- a2").getBytes(StandardCharsets.UTF_8));
        alice.performCommand("pk reload");
        alice.performCommand("pk join a1");
        String text = said();
        assertTrue(text.contains("§aDone."));
        assertTrue(text.contains("I can't find that arena."));
        server.join("Bob").performCommand("pk reload");
        assertTrue(said().contains("[Bob] §6[sheepcraftpk]§c You don't have permission to do that!"));
    }

    @Test
    void setupCommandsCheckTheirArguments() throws Exception {
        arena();
        String config = new String(Files.readAllBytes(new File(folder, "plugins/sheepcraft-parkour/config.yml").toPath()), StandardCharsets.UTF_8);
        assertTrue(config.contains("- a1"));
        assertTrue(config.contains("x: 10.0"));
        assertTrue(config.contains("resetlvl: 60"));
        alice.performCommand("pk create");
        alice.performCommand("pk setstart");
        alice.performCommand("pk setlvl a1");
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one counts
        // every match: three commands lacking an argument give four pieces, hence 3.
        assertEquals(3, said().split("Missing argument!", -1).length - 1);
        alice.performCommand("pk setlvl a2 sixty");
        assertEquals("[Alice] §6[sheepcraftpk]§c The level must be a number!\n", said());
        // The rejected setlvl must not add arena a2 to the saved file.
        assertFalse(new String(Files.readAllBytes(new File(folder, "plugins/sheepcraft-parkour/config.yml").toPath()), StandardCharsets.UTF_8).contains("a2"));
    }

    @Test
    void joinAndQuit() {
        arena();
        alice.performCommand("pk join");
        alice.performCommand("pk join nosuch");
        alice.performCommand("pk join a1");
        alice.performCommand("pk join a1");
        alice.performCommand("pk quit");
        alice.performCommand("pk quit");
        String text = said();
        // The expected order is this: a join with no name asks for one, and an unknown name is
        // refused. The first join teleports to 10 70 10, and a second join is refused. The first
        // quit teleports to 0 64 0, and a second quit is refused.
        assertTrue(text.contains("Please specify arena name.\n[Alice] §6[sheepcraftpk]§c I can't find that arena.\nAlice -> world 10.0 70.0 10.0\n"
                + "[Alice] §6[sheepcraftpk]§c You are already in game!\nAlice -> world 0.0 64.0 0.0\n[Alice] §6[sheepcraftpk]§c You are not in game!"), text);
    }

    @Test
    void signsJoinAndQuitForAdminsOnly() {
        arena();
        Player bob = server.join("Bob");
        bob.addPermission("pk.user");
        Block typed = server.getWorld("world").getBlockAt(1, 64, 1);
        server.sign(bob, typed, new String[] {"[sheepcraftPK]", "join", "a1", ""});
        server.getPluginManager().callEvent(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, typed));
        // Bob holds only pk.user, so his sign keeps its typed header, and clicking it moves no
        // one. The final transcript holds only the two teleports from the admin's signs.
        assertEquals("[sheepcraftPK]", ((Sign) typed.getState()).getLine(0));

        Block join = server.getWorld("world").getBlockAt(2, 64, 2);
        Block quit = server.getWorld("world").getBlockAt(3, 64, 3);
        server.sign(alice, join, new String[] {"[sheepcraftPK]", "join", "a1", ""});
        // Header and action word match here regardless of case ('sheepcraftpk', 'QUIT'), and the
        // plug-in rewrites both lines in colour.
        server.sign(alice, quit, new String[] {"[sheepcraftpk]", "QUIT", "", ""});
        assertEquals("§aJoin", ((Sign) join.getState()).getLine(1));
        assertEquals("§6[sheepcraftpk]", ((Sign) quit.getState()).getLine(0));
        assertEquals("§cQuit", ((Sign) quit.getState()).getLine(1));
        server.getPluginManager().callEvent(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, join));
        server.getPluginManager().callEvent(new PlayerInteractEvent(bob, Action.RIGHT_CLICK_BLOCK, quit));
        assertEquals("Bob -> world 10.0 70.0 10.0\nBob -> world 0.0 64.0 0.0\n", said());
    }

    @Test
    void fallsCheckpointsAndFinish() {
        arena();
        server.getWorld("world").getBlockAt(20, 69, 20).setType(Material.GOLD_BLOCK);
        server.getWorld("world").getBlockAt(30, 69, 30).setType(Material.DIAMOND_BLOCK);
        alice.performCommand("pk join a1");
        // y 60 equals the reset level and already counts as a fall: she goes back to the start and
        // gets the failure message.
        server.move(alice, 12, 60, 12);
        // Standing over the gold block at 20 69 20 sets a checkpoint without printing anything; at
        // y 61 next, nothing happens either.
        server.move(alice, 20, 70, 20);
        server.move(alice, 21, 61, 21);
        assertEquals(61, alice.getLocation().getY());
        // This fall returns her to 20 72 20, two blocks above where she stood on the gold block,
        // and not to the arena start.
        server.move(alice, 25, 50, 25);
        // The diamond block below ends the run: a broadcast names the player and the arena, she
        // goes to 0 64 0, and she leaves Main.players.
        server.move(alice, 30, 70, 30);
        assertEquals("Alice -> world 10.0 70.0 10.0\nAlice -> world 10.0 70.0 10.0\n[Alice] §6[sheepcraftpk]§cYou failed! Try again.\n"
                + "Alice -> world 20.0 72.0 20.0\n[Alice] §6[sheepcraftpk]§cYou failed! Try again.\n"
                + "[broadcast] §6[sheepcraftpk]§aPlayer Alice finished parkour on arena a1!\nAlice -> world 0.0 64.0 0.0\n", said());
        assertFalse(Main.players.containsKey("Alice"));
    }

    @Test
    void arenasAreKeptForTheNextStart() throws Exception {
        arena();
        server.stop();
        // Calling start() again reuses the same folder, so a1 has to come back from config.yml
        // while Main.players starts empty.
        start();
        alice.performCommand("pk join a1");
        assertTrue(said().contains("Alice -> world 10.0 70.0 10.0"));
    }
}
