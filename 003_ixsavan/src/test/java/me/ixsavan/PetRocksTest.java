/*
 * Checks the PetRocks plug-in's /rock commands, pet following and event handling through a test
 * Server whose output stream is the transcript, and through petdatabase.yml. start() loads the
 * plug-in in a new temporary folder with operator Alice and discards the join output, and said()
 * drains the transcript. Pets are dropped Item entities found by display name through pet(), and
 * server.tick(n) advances the ticks on which pets move or reappear.
 */
package me.ixsavan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PetRocksTest {
    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;
    private Player alice;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder, new PrintStream(output, true, "UTF-8"));
        server.loadPlugin(getClass().getClassLoader());
        alice = server.join("Alice");
        alice.setOp(true);
        said();
    }

    private String said() {
        String text = new String(output.toByteArray(), StandardCharsets.UTF_8);
        output.reset();
        return text;
    }

    /**
     * Searches every world for an item with a matching display name. It casts each entity to Item,
     * so the worlds must hold only dropped items. It returns null when no such pet exists, which
     * several tests assert after a removal.
     */
    private Item pet(String name) {
        for (World world : server.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (name.equals(((Item) entity).getItemStack().getItemMeta().getDisplayName())) {
                    return (Item) entity;
                }
            }
        }
        return null;
    }

    /**
     * Reads the file from disk on each call, so assertions see only what the plug-in has saved,
     * not its memory.
     */
    private YamlConfiguration database() {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/PetRocks/petdatabase.yml"));
    }

    @Test
    void helpPages() {
        alice.performCommand("rock");
        assertTrue(said().contains("[Alice] /rock list [player]"));
        alice.performCommand("rock ? 2");
        String page = said();
        assertTrue(page.contains("[Alice] /rock clear") && page.contains(" 2 \u25ac"), page);
        alice.performCommand("rock help 3");
        assertTrue(said().contains("[Alice] No such help page!"));
    }

    @Test
    void newPetFollowsItsOwner() {
        alice.performCommand("rock new diamond_block Rocky");
        // The pet drops at Alice's feet, and its material is saved upper-case under the owner
        // name, then the pet name.
        assertEquals("world 0.0 64.0 0.0", pet("Rocky").getLocation().toString());
        assertEquals("DIAMOND_BLOCK", database().getString("Alice.Rocky.material"));
        server.move(alice, 10, 64, 0);
        server.tick(1);
        // One tick after she moves to x 10, the pet has stepped one block toward her and 0.1 up,
        // from 0 64 0 to 1 64.1 0.
        assertEquals("world 1.0 64.1 0.0", pet("Rocky").getLocation().toString());
        server.tick(40);
        Location near = pet("Rocky").getLocation();
        // After 40 more ticks it is within three blocks of her (x above 7), and the next tick
        // leaves it exactly where it was, so it stops near its owner.
        assertTrue(near.getX() > 7, near.toString());
        server.tick(1);
        assertEquals(near.toString(), pet("Rocky").getLocation().toString());
        server.move(alice, 50, 64, 0);
        server.tick(1);
        // After she jumps to x 50, a single tick puts the pet exactly on her position rather than
        // one block closer.
        assertEquals("world 50.0 64.0 0.0", pet("Rocky").getLocation().toString());
    }

    @Test
    void newPetChecksItsArgumentsAndOwner() {
        alice.performCommand("rock new");
        alice.performCommand("rock new stone");
        alice.performCommand("rock new nosuch Nemo");
        alice.performCommand("rock new stone Rocky");
        alice.performCommand("rock new stone Rocky");
        // The errors follow argument order: missing material, missing name, unknown material, then
        // a second pet of the same name for the same owner. The first stone Rocky adds no line.
        assertEquals("[Alice] §cPlease specify Block ID!\n[Alice] §cPlease name you're pet\n[Alice] Invalid Material!\n"
                + "[Alice] Alice already has a pet named Rocky\n", said());
        Player bob = server.join("Bob");
        bob.performCommand("rock new stone Bobby");
        assertTrue(said().contains("[Bob] You don't have permission."));
        bob.addPermission("pr.new");
        // With pr.new, Bob may name another owner, yet the checks below find Bob.Bobby and not
        // Alice.Bobby. The console, by contrast, creates Pebble for Alice.
        bob.performCommand("rock new stone Bobby Alice");
        server.dispatchCommand(server.getConsoleSender(), "rock new stone Pebble Alice");
        server.dispatchCommand(server.getConsoleSender(), "rock new stone");
        assertTrue(said().contains("[console] /rock ["));
        server.dispatchCommand(server.getConsoleSender(), "rock new stone Pebble Carol");
        assertEquals("[console] Not a valid Player!\n", said());
        assertTrue(database().contains("Bob.Bobby"));
        assertFalse(database().contains("Alice.Bobby"));
        assertEquals("STONE", database().getString("Alice.Pebble.material"));
    }

    @Test
    void listPets() {
        alice.performCommand("rock new diamond_block Rocky");
        // The lowercase name pebble is listed as Pebble, and materials are shown as spaced words
        // (Diamond Block).
        alice.performCommand("rock new stone pebble");
        alice.performCommand("rock list");
        String list = said();
        assertTrue(list.contains("[Alice] §e• Rocky: Diamond Block\n[Alice] §e• Pebble: Stone\n[Alice] \n[Alice] §6(¯`·._.·(¯`·._.·  2 Total"), list);
        Player bob = server.join("Bob");
        bob.addPermission("pr.list");
        bob.performCommand("rock list");
        assertTrue(said().contains("  0 Total"));
        bob.performCommand("rock list Alice");
        assertTrue(said().contains("[Bob] You don't have permission."));
        bob.addPermission("pr.list.others");
        bob.performCommand("rock list Alice");
        // Listing another player needs pr.list.others on top of pr.list, which alone showed Bob
        // his own empty list.
        assertTrue(said().contains("[Bob] §6(¯`·._.·(¯`·._.·  2 Total"));
        server.dispatchCommand(server.getConsoleSender(), "rock list Carol");
        assertTrue(said().startsWith("[console] Not a valid Player!\n"));
    }

    @Test
    void deletePet() {
        alice.performCommand("rock delete Rocky");
        assertTrue(said().contains("[Alice] §cNo pets of your name exist, yet :3 *nuzzles*"));
        alice.performCommand("rock new diamond_block Rocky");
        alice.performCommand("rock new stone Pebble");
        alice.performCommand("rock delete Nemo");
        alice.performCommand("rock delete Rocky");
        // The unknown name yields both 'Pet doesn't exist.' and 'You deleted Nemo.', in that
        // order.
        assertTrue(said().contains("[Alice] §cPet doesn't exist.\n[Alice] You deleted Nemo.\n[Alice] You deleted Rocky."));
        assertNull(pet("Rocky"));
        assertFalse(database().contains("Alice.Rocky"));
        server.dispatchCommand(server.getConsoleSender(), "rock delete Pebble Carol");
        server.dispatchCommand(server.getConsoleSender(), "rock delete Pebble Alice");
        assertTrue(said().contains("[console] Not a valid Player!\n[console] You deleted Pebble."));
        assertNull(pet("Pebble"));
        // After both deletions the owner's section still exists but is empty, so
        // getConfigurationSection is not null here.
        assertTrue(database().getConfigurationSection("Alice").getKeys(false).isEmpty());
    }

    @Test
    void blacklistAndWhitelist() throws Exception {
        Files.write(new File(folder, "plugins/PetRocks/config.yml").toPath(),
                "blacklist: [STONE]\nwhitelist: [STONE, APPLE]\n".getBytes(StandardCharsets.UTF_8));
        alice.performCommand("rock reload");
        alice.performCommand("rock new stone A");
        alice.performCommand("rock new diamond_block B");
        alice.performCommand("rock new apple C");
        // The blacklist is checked before the whitelist: stone is refused as blacklisted although
        // it is whitelisted, and diamond_block is refused as not whitelisted. Only apple becomes
        // pet C.
        assertTrue(said().endsWith("[Alice] Material blacklisted!\n[Alice] Material not whitelisted!\n"));
        assertEquals("[C]", database().getConfigurationSection("Alice").getKeys(false).toString());
    }

    @Test
    void reloadAndClear() {
        alice.performCommand("rock new stone Pebble");
        Item before = pet("Pebble");
        alice.performCommand("rock reload");
        alice.performCommand("rock clear");
        assertTrue(said().contains("[Alice] §aPetRocks Reloaded!\n[Alice] This feature has been removed.\n[Alice] If you really want"));
        assertFalse(before.isValid());
        // Reload removes the old entity and spawns a new one for Pebble with a different UUID,
        // while clear only reports that it is gone.
        assertNotEquals(before.getUniqueId(), pet("Pebble").getUniqueId());
        server.move(alice, 10, 64, 0);
        server.tick(1);
        // The respawned pet still follows: one tick after Alice moves to x 10, it is at x 1.
        assertEquals(1.0, pet("Pebble").getLocation().getX());
        Player bob = server.join("Bob");
        said();
        bob.performCommand("rock reload");
        bob.performCommand("rock clear");
        assertEquals("[Bob] You don't have permission.\n[Bob] You don't have permission.\n", said());
    }

    @Test
    void petsGoAndComeWithTheirOwner() {
        alice.performCommand("rock new stone Pebble");
        Item gone = pet("Pebble");
        server.move(alice, 50, 64, 0);
        server.quit(alice);
        server.tick(1);
        // Quitting removes her pet. The old entity still reports 0 64 0, because she moved away
        // and quit without a tick in between.
        assertEquals("world 0.0 64.0 0.0", gone.getLocation().toString());
        assertNull(pet("Pebble"));
        alice = server.join("Alice");
        assertEquals("world", pet("Pebble").getWorld().getName());
        alice.teleport(new Location(server.getWorld("nether"), 0, 64, 0));
        server.getPluginManager().callEvent(new PlayerChangedWorldEvent(alice));
        // The world-change event brings the pet along into the nether.
        assertEquals("nether", pet("Pebble").getWorld().getName());
        pet("Pebble").remove();
        server.tick(98);
        assertNull(pet("Pebble"));
        server.tick(1);
        // A pet removed by other means returns on a later tick: it is still absent after 98 ticks
        // and present after the 99th, in the owner's current world.
        assertEquals("nether", pet("Pebble").getWorld().getName());
    }

    @Test
    void portalsAndHoppersTakeNoPet() {
        alice.performCommand("rock new stone Pebble");
        Item other = server.getWorld("world").dropItem(alice.getLocation(), new ItemStack(Material.STONE));
        for (Item item : new Item[] {pet("Pebble"), other}) {
            EntityPortalEvent portal = new EntityPortalEvent(item);
            InventoryPickupItemEvent hopper = new InventoryPickupItemEvent(item);
            server.getPluginManager().callEvent(portal);
            server.getPluginManager().callEvent(hopper);
            // Only the pet's portal and hopper events are cancelled; a plain stone item dropped at
            // the same spot passes, so the check is per pet, not per material.
            assertEquals(item != other, portal.isCancelled());
            assertEquals(item != other, hopper.isCancelled());
        }
    }

    @Test
    void disableSavesAndRemovesThePets() {
        alice.performCommand("rock new stone Pebble");
        server.stop();
        assertNull(pet("Pebble"));
        // Stopping the server removes the pet entity but keeps its saved entry.
        assertEquals("STONE", database().getString("Alice.Pebble.material"));
    }
}
