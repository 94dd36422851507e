/*
 * Runs a server plugin that gives players named "pet" blocks: each pet is a dropped item entity of
 * a chosen material, and a task pulls it toward its owner every tick. Pet records sit in the db
 * store under "owner.petName", with material, task id and entity UUID. The "rock" command creates,
 * deletes and lists pets. setuppet respawns pets whose entity can't be found; removePets removes
 * entities and cancels tasks but keeps records. Listener handlers stop recorded pets from using
 * portals or being picked up by inventories, matching their UUID against the store.
 */
package me.ixsavan;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.inventory.InventoryPickupItemEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class PetRocks extends JavaPlugin {
    /**
     * Pet records are read as keyed by owner name, then pet name; the help store is read as
     * page-number keys holding string lists.
     */
    DataBase db = new DataBase(this, "petdatabase");
    DataBase help = new DataBase(this, "help");
    /**
     * Assigned from config only in onEnable; when true, movepet aims at the owner's own height
     * rather than the surface height.
     */
    Boolean fly = true;

    public void onEnable() {
        getServer().getPluginManager().registerEvents(new petRocks(), this);
        saveDefaultConfig();
        db.saveDefaultDataBase();
        help.saveDefaultDataBase();
        // Read after saveDefaultConfig, so the default config file is in place first.
        fly = getConfig().getBoolean("fly");
        // Players already online at enable fire no join event, so this one-off task runs setuppet
        // for each of them after 100 ticks.
        Bukkit.getScheduler().runTaskLater(this, new initiate(), 100L);

    }

    public void onDisable() {
        db.saveDataBase();
        // Stops every follow task at once; removePets then takes away the item entities of online
        // players.
        this.getServer().getScheduler().cancelAllTasks();
        for (Player p : Bukkit.getOnlinePlayers()) {
            removePets(p);
        }

    }


    /**
     * Dispatches on args[0]: help or ?, reload, clear, new, delete and list. Returning false makes
     * the platform show the command's usage text, and an unmatched subcommand reaches the final
     * return false.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("rock")) {
            Plugin plugin = this;
            boolean isplayer = false;

            if (args.length < 1) {
                help(sender, 1);
                return true;
            }
            if (args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?")) {
                if (args.length > 1) {
                    try {
                        // A non-numeric page such as "two" is caught here; a numeric page with no
                        // entry is reported by help itself.
                        help(sender, Integer.parseInt(args[1]));
                    } catch (NumberFormatException e) {
                        sender.sendMessage("No such help page!");
                    }
                    return true;
                } else {
                    help(sender, 1);
                    return true;
                }
            }
            if (args[0].equalsIgnoreCase("reload")) {
                if (sender.hasPermission("pr.reload") == false) {
                    sender.sendMessage("You don't have permission.");
                    return true;
                } else {
                    reloadConfig();
                    db.reloadDataBase();
                    help.reloadDataBase();
                    // Every plugin task, including all follow tasks, is cancelled. Each online
                    // player's pets are then removed and respawned, so the stored task ids point
                    // at the new tasks. setuppet respawns a pet only when getItem can't find its
                    // entity, which holds here because removePets just removed it.
                    getServer().getScheduler().cancelAllTasks();
                    for (Player p: Bukkit.getOnlinePlayers()) {
                        removePets(p);
                        setuppet(p);
                    }
                    sender.sendMessage(ChatColor.GREEN + "PetRocks Reloaded!");
                    if (isplayer) {
                        getLogger().info(ChatColor.GREEN + "PetRocks Reloaded!");
                    }
                    return true;
                }

            }

/////////////CLEAR
            if (args[0].equalsIgnoreCase("clear")) {
                if (!sender.hasPermission("pr.clear")) {
                    sender.sendMessage("You don't have permission.");
                    return true;
                } else {
                    sender.sendMessage("This feature has been removed.");
                    sender.sendMessage("If you really want todo this please delete the 'petdatabase.yml' file in this plugins folder.");
                    return true;
                }
            }
            // Stays null for console senders; the branches below check isplayer before using it.
            Player player = null;
            if (sender instanceof Player) {
                isplayer = true;
                player = (Player) sender;
            }
///////////////NEW
            if (args[0].equalsIgnoreCase("new")) {
                if (!sender.hasPermission("pr.new")) {
                    sender.sendMessage("You don't have permission.");
                    return true;
                }

                // A player always goes through createPet, which handles an optional fourth
                // argument naming another owner.
                if (isplayer == true) {
                    createPet(player, args);
                    return true;
                }

                // Console form is "new <material> <name> <player>", and the named player must be
                // online.
                if (args.length > 3) {
                    if (plugin.getServer().getPlayer(args[3]) == null) {
                        sender.sendMessage("Not a valid Player!");
                        return true;
                    }
                    // The target player is passed as createPet's sender, so its messages go to
                    // that player.
                    createPet(plugin.getServer().getPlayer(args[3]), args);
                    return true;
                } else {
                    return false;
                }
            }
///////////////DELETE
            if (args[0].equalsIgnoreCase("delete")) {
                if (!sender.hasPermission("pr.delete")) {
                    sender.sendMessage("You don't have permission.");
                    return true;
                }
                // Players delete their own pet named in args[1]; console must also name the owner
                // in args[2].
                if (args.length > 1) {
                    if (isplayer) {
                        deletePet(player, args[1]);
                        player.sendMessage("You deleted " + args[1] + ".");
                        return true;
                    } else {
                        if (args.length > 2) {
                            if (sender.hasPermission("pr.delete.others") == false) {
                                sender.sendMessage("You don't have permission.");
                                return true;
                            } else if (plugin.getServer().getPlayer(args[2]) == null) {
                                sender.sendMessage("Not a valid Player!");
                                return true;
                            } else {
                                deletePet(plugin.getServer().getPlayer(args[2]), args[1]);
                                sender.sendMessage("You deleted " + args[1] + ".");
                                return true;
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    sender.sendMessage(ChatColor.RED + "Please specify pet name.");
                }
            }
            ////////////LIST
            if (args[0].equalsIgnoreCase("list")) {
                if (!sender.hasPermission("pr.list")) {
                    sender.sendMessage("You don't have permission.");
                    return true;
                } else {
                    if (isplayer) {
                        // Without a name the sender's own pets are listed; naming another player
                        // needs pr.list.others. An unknown or offline name gives null, which list
                        // reports.
                        if (args.length < 2) {
                            list(sender, player);
                            return true;
                        } else {
                            if (sender.hasPermission("pr.list.others") == false) {
                                sender.sendMessage("You don't have permission.");
                                return true;
                            } else {
                                list(sender, plugin.getServer().getPlayer(args[1]));
                                return true;
                            }
                        }
                    } else {
                        if (args.length < 2) {
                            return false;
                        } else {
                            list(sender, plugin.getServer().getPlayer(args[1]));
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks up the page as a string key, so page 2 reads the list under "2". A missing key gives
     * an empty list, so only the error line appears between the two banners; the page number is
     * echoed in the footer.
     */
    public void help(CommandSender sender, int page) {
        sender.sendMessage(ChatColor.GOLD + "\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac Help Me! \u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac");

        List<String> lines = help.getConfig().getStringList(String.valueOf(page));
        for (String line : lines) {
            sender.sendMessage(line);
        }
        if (lines.isEmpty()) {
            sender.sendMessage("No such help page!");
        }
        sender.sendMessage(ChatColor.GOLD + "\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac " + page + " \u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac\u25ac");
    }

    /**
     * Expects args as "new <material> <name> [player]". Checks run in order (argument count,
     * optional target, blacklist, whitelist, duplicate name, material), and the first failure
     * sends a message and returns.
     */
    public void createPet(CommandSender sender, String[] args) {
        Plugin plugin = this;
        Player player = (Player) sender;

        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Please specify Block ID!");
            return;
        }
        if (args.length < 3) {
            sender.sendMessage(ChatColor.RED + "Please name you're pet");
            return;
        }

        // Only with exactly four args and pr.new.others does the owner change; without the
        // permission the pet goes to the sender.
        if (args.length == 4) {
            if (sender.hasPermission("pr.new.others")) {
                player = Bukkit.getServer().getPlayer(args[3]);

                if (player == null) {
                    sender.sendMessage("Not a valid Player!");
                    return;
                }
            }
        }

        List<String> bl = this.getConfig().getStringList("blacklist");
        List<String> wl = this.getConfig().getStringList("whitelist");
        if (bl != null) {
            // The compared text is the matched enum name, so "stone" becomes "STONE" and list
            // entries must use enum names; an unknown material is compared as "null".
            if (bl.contains(String.valueOf(Material.matchMaterial(args[1])))) {
                sender.sendMessage("Material blacklisted!");
                return;
            }
        }
        if (wl != null) {
            // An empty whitelist allows every material.
            if (!wl.isEmpty() && !wl.contains(String.valueOf(Material.matchMaterial(args[1])))) {
                sender.sendMessage("Material not whitelisted!");
                return;
            }
        }


        String petname = args[2];
        // The check uses the same "owner.petName" path the record is stored under, so names are
        // case-sensitive and a name containing "." is read as a deeper path.
        if (db.getConfig().contains(player.getName() + "." + petname)) {
            sender.sendMessage(player.getName() + " already has a pet named " + petname);
            return;
        }
        if (Material.matchMaterial(args[1]) == null) {
            sender.sendMessage("Invalid Material!");
            return;
        } else {
            Material block = Material.matchMaterial(args[1]);
            ItemStack stack = new ItemStack(block);
            ItemMeta m = stack.getItemMeta();
            m.setDisplayName(petname);
            stack.setItemMeta(m);
            Item petblock = player.getWorld().dropItem(player.getLocation(), stack);
            // Starts at once and repeats every tick; the id is stored so deletePet and removePets
            // can cancel it.
            int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new follow(petblock, player, stack), 0L, 1L);

            db.getConfig().set(player.getName() + "." + petname + ".material", block.name());
            db.getConfig().set(player.getName() + "." + petname + ".task", id);
            // Stored as text so getItem can find the entity in any world later.
            db.getConfig().set(player.getName() + "." + petname + ".uuid", petblock.getUniqueId().toString());

            db.saveDataBase();
            return;
        }
    }

    /**
     * Scans the owner's keys for an exact match, removes the entity if present, cancels the task,
     * clears the record and saves. A missing owner section, or a record without a uuid, throws
     * NullPointerException, which is caught as "no pets".
     */
    public void deletePet(Player player, String petname) {
        String name = player.getName();
        boolean dontsay = true;

        try {
            Set<String> keys = db.getConfig().getConfigurationSection(name).getKeys(false);
            for (String key : keys) {
                if (key.equals(petname)) {
                    UUID uuid = UUID.fromString(db.getConfig().getString(name + "." + key + ".uuid"));
                    Entity item = getItem(uuid);
                    if (item != null) {
                        item.remove();
                    }
                    int ts = db.getConfig().getInt(name + "." + key + ".task");
                    Bukkit.getScheduler().cancelTask(ts);
                    // Setting a path to null removes it and everything beneath it.
                    db.getConfig().set(name + "." + key, null);
                    db.saveDataBase();
                    dontsay = false;
                }
            }
            if (dontsay) {
                player.sendMessage(ChatColor.RED + "Pet doesn't exist.");
            }

        } catch (NullPointerException e) {
            player.sendMessage(ChatColor.RED + "No pets of your name exist, yet :3 *nuzzles*");

        }

    }

    /**
     * One instance per pet; each run pulls the pet's item toward where its owner is at that tick.
     */
    public class follow implements Runnable {
        Object block;
        Player player;
        ItemStack item;

        public follow(Object b, Player p, ItemStack i) {
            block = b;
            player = p;
            item = i;
        }

        @Override
        public void run() {
            // The location is read afresh on every run, so the pet follows the owner's movement.
            movepet(block, player.getLocation(), item);
        }

    }

    /**
     * Prints each pet as "• Name: Material", then a total. For example "rocky" stored as
     * "DIAMOND_BLOCK" prints "Rocky: Diamond Block". An owner with no section throws
     * NullPointerException, which is caught to print "0 Total".
     */
    public void list(CommandSender sender, Player person) {
        int count = 0;
        if (person == null) {
            sender.sendMessage("Not a valid Player!");
            return;
        }
        String pname = person.getName();
        sender.sendMessage(ChatColor.GOLD + "(¯`·._.·  " + pname + "'s Pets  ·._.·´¯)");
        sender.sendMessage("");
        try {
            Set<String> keys = db.getConfig().getConfigurationSection(pname).getKeys(false);
            for (String name : keys) {
                String mat = db.getConfig().getString(pname + "." + name + ".material");
                // Underscores become spaces before capitalizeFully turns "DIAMOND BLOCK" into
                // "Diamond Block".
                mat = mat.replaceAll("_", " ");
                mat = WordUtils.capitalizeFully(mat);
                name = WordUtils.capitalizeFully(name);
                sender.sendMessage(ChatColor.YELLOW + "• " + name + ": " + mat);
                count++;
            }
            sender.sendMessage("");
            sender.sendMessage(ChatColor.GOLD + "(¯`·._.·(¯`·._.·  " + count + " Total  ·._.·´¯)·._.·´¯)");
        } catch (NullPointerException e) {
            sender.sendMessage("");
            sender.sendMessage(ChatColor.GOLD + "(¯`·._.·(¯`·._.·  0 Total  ·._.·´¯)·._.·´¯)");
        }
    }

    /**
     * For each record, it drops a new item at the owner's feet, starts a follow task and
     * overwrites the stored task id and UUID, but only if no dropped item with the stored UUID
     * exists. Pets whose entity still exists get no new task here. A NullPointerException, such as
     * one from a player with no section, ends the method silently and skips any pets not yet
     * handled.
     */
    public void setuppet(Player player) {
        Plugin plugin = this;
        String name = player.getName();

        try {
            Set<String> keys = db.getConfig().getConfigurationSection(name).getKeys(false);
            for (String key: keys) {
                String mat = db.getConfig().getString(name + "." + key + ".material");
                // getMaterial needs the exact enum name, which createPet stores through
                // block.name().
                Material block = Material.getMaterial(mat);
                ItemStack item = new ItemStack(block);
                ItemMeta m = item.getItemMeta();
                m.setDisplayName(key);
                item.setItemMeta(m);
                UUID uuid = UUID.fromString(db.getConfig().getString(name + "." + key + ".uuid"));
                // only respawn pets whose item no longer exists
                if (getItem(uuid) == null) {
                    Location petloc = player.getLocation();
                    Item petblock = player.getWorld().dropItem(petloc, item);
                    int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new follow(petblock, player, item), 0L, 1L);
                    db.getConfig().set(name + "." + key + ".task", id);
                    db.getConfig().set(name + "." + key + ".uuid", petblock.getUniqueId().toString());
                    // Saved once for each respawned pet.
                    db.saveDataBase();
                }
            }
        } catch (NullPointerException e) {

        }
    }

    public class initiate implements Runnable {
       @Override
       public void run() {
           for (Player p : Bukkit.getOnlinePlayers()) {
               setuppet(p);
           }
       }

    }

    /**
     * Scans every entity in every world and returns only a dropped item with the given UUID, or
     * null; its cost grows with the entity count and it runs once per pet in setuppet, deletePet
     * and removePets.
     */
    public Entity getItem(UUID uuid) {
       for (World w : getServer().getWorlds()) {
           for (Entity e : w.getEntities()) {
               if (e.getType().equals(EntityType.DROPPED_ITEM) && e.getUniqueId().equals(uuid)) {
                   return e;
               }
           }
       }
       return null;
    }

    /**
     * Removes the item entities and cancels their follow tasks. The database entries stay, so
     * setuppet can restore the pets later. The inner catch lets the loop go on when one pet's item
     * is not found.
     */
    public void removePets(Player player) {
       String name;
       UUID uuid;
       name = player.getName();
       ConfigurationSection sec = db.getConfig().getConfigurationSection(name);
       try {
           // A player with no section leaves sec null; the NullPointerException thrown here is
           // caught below, so nothing happens.
           Set<String> keys = sec.getKeys(false);
           for (String key: keys) {
               uuid = UUID.fromString(db.getConfig().getString(name + "." + key + ".uuid"));
               Bukkit.getScheduler().cancelTask(db.getConfig().getInt(name + "." + key + ".task"));
               try {
                   getItem(uuid).remove();
               } catch (NullPointerException e) {

               }

           }
       } catch (NullPointerException e) {

       }
    }

    /**
     * Only online players' records are searched, so a pet whose owner is offline is not recognised
     * and gives false.
     */
    public Boolean isPet(UUID uuid) {
       String name;
       UUID uuidt;
       for (Player p : Bukkit.getOnlinePlayers()) {
           name = p.getName();
           ConfigurationSection sec = db.getConfig().getConfigurationSection(name);
           if (sec == null) {
               continue;
           }
           Set<String> keys = sec.getKeys(false);
           for (String key: keys) {
               uuidt = UUID.fromString(db.getConfig().getString(name + "." + key + ".uuid"));
               if (uuidt.equals(uuid)) {
                   return true;
               }
           }
       }
       return false;
    }

    /**
     * Resetting ticks lived to 2 on each call keeps the age of the item low. Whenever the pickup
     * delay drops below 5, 30 is added, so it never reaches zero while the task runs.
     */
    public void movepet(Object petob, Location loc, ItemStack stack) {
        Item pet = (Item) petob;
        Location petloc = pet.getLocation();
        pet.setTicksLived(2);
        if (pet.getPickupDelay() < 5) {
            pet.setPickupDelay(pet.getPickupDelay() + 30);
        }
        double px = petloc.getX();
        double py = petloc.getY();
        double pz = petloc.getZ();
        double hx = loc.getX();
        // Surface height at the owner's x and z, replaced by the owner's own y when the owner is
        // below the surface or when fly is true.
        double hy = loc.getWorld().getHighestBlockYAt(loc);
        double hz = loc.getZ();
        if (loc.getBlockY() < loc.getWorld().getHighestBlockYAt(loc)) {
            hy = loc.getY();
        }
        if (fly == true) {
            hy = loc.getY();
        }
        double mx = hx - px;
        // The +1 aims one block above the target height.
        double my = (hy - py) + 1;
        double mz = hz - pz;
        Vector distance = new Vector(mx, my, mz);
        // Example with fly true: pet at (0,64,0), owner at (10,64,0) gives (10,1,0), length about
        // 10.05, so the velocity becomes (1.0,0.1,0). Under 3 the pet is left alone; over 20 it is
        // teleported.
        if (distance.length() < 3) {
            return;
        } else if (distance.length() > 20) {
            // Teleports to the owner's exact location, without the one-block lift.
            pet.teleport(loc);
        } else {
            // multiply scales the vector in place; with a factor of 0.1, a pet farther away gets a
            // faster velocity.
            Vector move = distance.multiply(0.1);
            pet.setVelocity(move);
        }
    }

    public class petRocks implements Listener {
        @EventHandler
        public void onPlayerLogout(PlayerQuitEvent event) {
            Player p = event.getPlayer();
            // Records stay in the store, so setuppet respawns the pets on the next join.
            removePets(p);
        }

        @EventHandler
        public void onPlayerLogin(PlayerJoinEvent e) {
            getLogger().info("Stetting up " + e.getPlayer().getDisplayName() + "'s pets.");
            final Player player = e.getPlayer();
            // setuppet respawns pets at the player's current location.
            setuppet(player);
        }

        @EventHandler
        public void playerWorldChange(PlayerChangedWorldEvent e) {
            final Player player = e.getPlayer();
            // Removing first means getItem can't find the old entities, so setuppet drops new ones
            // in the player's current world.
            removePets(player);
            setuppet(player);
        }

        @EventHandler
        public void burn(EntityDeathEvent e) {
        }

        @EventHandler
        public void portal(EntityPortalEvent e) {
            UUID uuid = e.getEntity().getUniqueId();
            // The entity's UUID is checked against online players' records; a match cancels the
            // portal trip.
            e.setCancelled(isPet(uuid));
        }

        @EventHandler
        public void onHopperPickItem(InventoryPickupItemEvent e) {
            UUID uuid = e.getItem().getUniqueId();
            // Stops an inventory, such as a hopper, from taking a pet's item.
            e.setCancelled(isPet(uuid));
        }

    }
}
