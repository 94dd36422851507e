/*
 * Turns parkour signs written by admins into Join and Quit signs, runs the matching pk command
 * when a player right-clicks one, and tracks players who are in an arena. The movement checks
 * share static maps in Main, all keyed by player name: the arena, the fail height and the respawn
 * point. Standing on a gold block saves a checkpoint. Dropping to the fail height sends the player
 * back to it, and standing on a diamond block ends the run.
 */
package me.ixsavan;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerListener implements Listener {

    public PlayerListener(Main plugin) {
        // Registration happens here, so constructing one instance is enough to receive events.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @SuppressWarnings("deprecation")
    public static Player getPlayer(String name) {
        return Bukkit.getPlayer(name);
    }

    @EventHandler
    public void onSignChange(SignChangeEvent e) {
        if (e.getLine(0).equalsIgnoreCase("[sheepcraftPK]")) {
            if (e.getLine(1).equalsIgnoreCase("join")) {
                // The return leaves the sign as typed and also skips the quit check below.
                if (!e.getPlayer().hasPermission("theparkour.admin"))
                    return;
                e.setLine(0, Main.prefix);
                e.setLine(1, ChatColor.GREEN + "Join");
            }
        }
        if (e.getLine(0).equalsIgnoreCase("[sheepcraftPK]")) {
            if (e.getLine(1).equalsIgnoreCase("quit")) {
                if (!e.getPlayer().hasPermission("theparkour.admin"))
                    return;
                e.setLine(0, Main.prefix);
                e.setLine(1, ChatColor.RED + "Quit");
            }
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        // Checking the action first means a clicked block exists before getState is called.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getState() instanceof Sign) {
            Sign s = (Sign) e.getClickedBlock().getState();
            // The text must match what onSignChange wrote, colour codes included; the third line
            // carries the arena name passed to pk join.
            if (s.getLine(0).equalsIgnoreCase(Main.prefix)) {
                if (s.getLine(1).equalsIgnoreCase(ChatColor.GREEN + "Join")) {
                    e.getPlayer().performCommand("pk join " + s.getLine(2));
                }
            }
            if (s.getLine(0).equalsIgnoreCase(Main.prefix)) {
                if (s.getLine(1).equalsIgnoreCase(ChatColor.RED + "Quit")) {
                    e.getPlayer().performCommand("pk quit");
                }
            }
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent e) {
        // Players with an arena entry are assumed to also have a fail height and a start point.
        if (Main.players.containsKey(e.getPlayer().getName())) {
            // With a fail height of 50, moving to Y 49.8 sends the player back to the saved start.
            if (e.getTo().getY() <= Main.playerlvl.get(e.getPlayer().getName())) {
                e.getPlayer().teleport(Main.playerstart.get(e.getPlayer().getName()));
                e.getPlayer().sendMessage(Main.prefix + ChatColor.RED + "You failed! Try again.");
            }
            // Work on copies so the event's destination is not changed
            if (e.getTo().clone().subtract(0, 1, 0).getBlock().getType() == Material.GOLD_BLOCK) {
                // Standing at Y 65 on gold at Y 64 saves a respawn point at Y 67.
                Main.playerstart.put(e.getPlayer().getName(), e.getTo().clone().add(0, 2, 0));
            }
            if (e.getTo().clone().subtract(0, 1, 0).getBlock().getType() == Material.DIAMOND_BLOCK) {
                // The arena named is the one stored for this player before pk quit runs.
                Bukkit.broadcastMessage(Main.prefix + ChatColor.GREEN + "Player " + e.getPlayer().getName()
                        + " finished parkour on arena " + Main.players.get(e.getPlayer().getName()) + "!");
                e.getPlayer().performCommand("pk quit");
            }
        }

    }
}
