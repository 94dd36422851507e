/*
 * Runs a parkour minigame through the /pk command. Admins register arena names and store each
 * arena's start point and reset height in the plugin config. Players join an arena by name and
 * quit it again. At startup the plugin creates a PlayerListener, merges the default config and
 * loads the arena list, and the reload subcommand loads that list again. On join, per-player state
 * is put into public static maps keyed by player name; quit removes only the arena and
 * return-location entries.
 */
package me.ixsavan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{

	
   /**
    * Player name to arena name; having a key here is what counts as being in a game for join and
    * quit.
    */
   public static Map<String, String> players = new HashMap<String, String>();
   /**
    * Where each player stood when they joined, so quit can send them back there.
    */
   public static Map<String, Location> playertp = new HashMap<String, Location>();
   /**
    * The arena start location each player was teleported to on join.
    */
   public static Map<String, Location> playerstart = new HashMap<String, Location>();
   /**
    * Each player's reset height, copied from the arena's resetlvl setting when they join.
    */
   public static Map<String, Integer> playerlvl = new HashMap<String, Integer>();
   /**
    * Registered arena names, kept in step with the config key "arenas" by create and written back
    * on each create.
    */
   public static ArrayList<String> arenas = new ArrayList<String>();
   public static String prefix = ChatColor.GOLD + "[sheepcraftpk]";
   public static String ver = "1.2";
   public static int resetlvl = 0;
   public static Location start = null;
   
   public void onEnable()
   {
	   getLogger().info("sheepcraft-parkour is ready to work!");
	   
	   // The listener gets this plugin instance; no reference to it is kept in this class.
	   new PlayerListener(this);
	   // Defaults are merged into the loaded config and then written out, so the file on disk has
	   // every default key.
	   getConfig().options().copyDefaults(true);
	   saveConfig();
	   // The in-memory list is replaced by the config's list, so later create calls add to what
	   // was saved.
	   arenas = (ArrayList<String>) getConfig().getStringList("arenas");
   }

   
   public void onDisable()
   {
       // Writes the config file once more when the plugin is disabled.
       saveConfig();
   }

   public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
   {
	   
	   // Only players are handled here; for any other sender this returns false, and Bukkit then
	   // shows the command's usage text.
	   if(cmd.getName().equalsIgnoreCase("pk") && (sender instanceof Player))
	    {
		   Player player = (Player) sender;
		   // A bare /pk shows credits and a pointer to help.
		   if(args.length < 1)
		   {
			   player.sendMessage(prefix + ChatColor.DARK_PURPLE + " sheepcraft-parkour made by plugin-author");
			   player.sendMessage(prefix + ChatColor.DARK_PURPLE + " Check /pk help");
			   return true;
		   }
		   String subcommand = args[0];
	       if(subcommand.equalsIgnoreCase("help"))
	        {
				// pk.admin is checked first, so a player with both permissions sees the full admin
				// help.
				if(player.hasPermission("pk.admin"))
				{
					player.sendMessage(prefix + ChatColor.AQUA + " In plugin help");
					player.sendMessage(prefix + ChatColor.AQUA + " /pk help - Show this help");
					player.sendMessage("");
					player.sendMessage("");
					player.sendMessage(prefix + ChatColor.UNDERLINE + ChatColor.DARK_AQUA + " setup commands");
					player.sendMessage("");
					player.sendMessage(prefix + ChatColor.GREEN + " /pk create <arena> - creates a parkour arena");
					player.sendMessage(prefix + ChatColor.GREEN + " /pk setstart <arens> - Set the start point");
					player.sendMessage(prefix + ChatColor.GREEN + " /pk setlvl <arena> <lvl> - Set the reset level (y level F3)");
					player.sendMessage("");
					player.sendMessage(prefix + ChatColor.UNDERLINE + ChatColor.DARK_AQUA + " normal commands");
					player.sendMessage("");
					player.sendMessage(prefix + ChatColor.GRAY + " /pk join <arena> - Join the parkour");
					player.sendMessage(prefix + ChatColor.GRAY + " /pk quit - Leave the parkour");
					player.sendMessage(prefix + ChatColor.GRAY + " /pk reload - Reload config");
				}
				else if(player.hasPermission("pk.user"))
				{
					player.sendMessage(prefix + ChatColor.AQUA + " In plugin help");
					player.sendMessage(prefix + ChatColor.AQUA + " /pk help - Show this help");
					player.sendMessage("");
					player.sendMessage(prefix + ChatColor.UNDERLINE + ChatColor.DARK_AQUA + " normal commands");
					player.sendMessage("");
					player.sendMessage(prefix + ChatColor.GRAY + " /pk join <arena> - Join the parkour");
					player.sendMessage(prefix + ChatColor.GRAY + " /pk quit - Leave the parkour");
					player.sendMessage(prefix + ChatColor.GRAY + " /pk reload - Reload config");
				}
				else
				{
					player.sendMessage(prefix + ChatColor.RED + "You don't have permission to do that!");
				}
	            return true;
	        }
		   if(subcommand.equalsIgnoreCase("reload"))
		    {
		        if(player.hasPermission("pk.admin"))
		        {
		            reloadConfig();
					// The arena list is read again, because the field would otherwise keep the
					// list from before the reload.
					arenas = (ArrayList<String>) getConfig().getStringList("arenas");
		            player.sendMessage(prefix + ChatColor.GREEN + "Done.");
		        }
		        else
		        {
		            player.sendMessage(prefix + ChatColor.RED + " You don't have permission to do that!");
		        }
		        return true;
		    }
		   
		   if(subcommand.equalsIgnoreCase("create"))
		    {
		        if(player.hasPermission("pk.create"))
		        {
		        	// Needs exactly one name after create; there is no duplicate check, so
		        	// creating the same name twice adds it to the list twice.
		        	if(args.length == 2)
		        	{
		        		arenas.add(args[1]);
		        		getConfig().set("arenas", arenas);
		        		saveConfig();
		        		player.sendMessage(prefix + ChatColor.GREEN + " Done.");
		        	}
		        	else
		        	{
		        		player.sendMessage(prefix + ChatColor.RED + " Missing argument!");
		        	}
		        }
		        else
		        {
		            player.sendMessage(prefix + ChatColor.RED + " You don't have permission to do that!");
		        }
		        return true;
		    }
		   
		   if(subcommand.equalsIgnoreCase("setlvl"))
		    {
		        if(player.hasPermission("pk.create"))
		        {
		            if(args.length == 3)
		            {
		            	// A non-numeric level is refused, and nothing is saved.
		            	try
		            	{
		            		// For example "/pk setlvl lava 40" stores 40 under
		            		// arenasdata.lava.resetlvl. The arena name is not checked against the
		            		// arena list.
		            		getConfig().set("arenasdata." + args[1] + ".resetlvl", Integer.parseInt(args[2]));
		            	}
		            	catch(NumberFormatException e)
		            	{
		            		player.sendMessage(prefix + ChatColor.RED + " The level must be a number!");
		            		return true;
		            	}
		            	// Only reached when parsing worked, because the catch returns first.
		            	saveConfig();
		            	player.sendMessage(prefix + ChatColor.GREEN + " Done. Please reload config as soon as you are done.");
		            }
		            else
		            {
		            	player.sendMessage(prefix + ChatColor.RED + " Missing argument!");
		            }
		            
		        }
		        else
		        {
		            player.sendMessage(prefix + ChatColor.RED + " You don't have permission to do that!");
		        }
		        return true;
		    }
		   
		   if(subcommand.equalsIgnoreCase("setstart"))
		    {
		        if(player.hasPermission("pk.create"))
		        {
		            if(args.length == 2)
		            {
		            	// The player's current position becomes the start; the four coordinate
		            	// keys are written together, and yaw and pitch are not stored.
		            	Location tmp = player.getLocation();
		            	getConfig().set("arenasdata." + args[1] + ".x", tmp.getX());
		            	getConfig().set("arenasdata." + args[1] + ".y", tmp.getY());
		            	getConfig().set("arenasdata." + args[1] + ".z", tmp.getZ());
		            	getConfig().set("arenasdata." + args[1] + ".world", tmp.getWorld().getName());
		            	saveConfig();
		            	player.sendMessage(prefix + ChatColor.GREEN + " Done. Please reload config as soon as you are done.");
		            }
		            else
		            {
		            	player.sendMessage(prefix + ChatColor.RED + " Missing argument!");
		            }
		            
		        }
		        else
		        {
		            player.sendMessage(prefix + ChatColor.RED + " You don't have permission to do that!");
		        }
		        return true;
		    }
		   
		   if(subcommand.equalsIgnoreCase("join"))
		    {
		        if(player.hasPermission("pk.user"))
		        {
		            // Needs exactly one argument after join; fewer or more both get this message.
		            if(args.length != 2)
		            {
		            	player.sendMessage(prefix + ChatColor.RED + " Please specify arena name.");
		            }
		            else if(arenas.contains(args[1]))
		            {
		            	// A player can be in only one arena at a time; a second join is refused
		            	// until they quit.
		            	if(!players.containsKey(player.getName()))
		            	{
		            		// Both setstart and setlvl must have run for this arena. The world key
		            		// stands in for x, y and z, since setstart writes all four together.
		            		if(!getConfig().contains("arenasdata." + args[1] + ".world") || !getConfig().contains("arenasdata." + args[1] + ".resetlvl"))
		            		{
		            			player.sendMessage(prefix + ChatColor.RED + " That arena is not set up yet!");
		            			return true;
		            		}
		            		// The world is looked up by its saved name, and the coordinates are
		            		// cast from the config's raw values to Double.
		            		Location start = new Location(Bukkit.getServer().getWorld((String) getConfig().get("arenasdata." + args[1] + ".world")), (Double) getConfig().get("arenasdata." + args[1] + ".x"), (Double) getConfig().get("arenasdata." + args[1] + ".y"), (Double) getConfig().get("arenasdata." + args[1] + ".z"));
		            		// The return point is saved before the teleport, while the player is
		            		// still at the spot they came from.
		            		playertp.put(player.getName(), player.getLocation());
		            		playerstart.put(player.getName(), start);
		            		// Reads the stored reset height back as an Integer, e.g. 40 for arena
		            		// lava.
		            		playerlvl.put(player.getName(), (Integer) getConfig().get("arenasdata." + args[1] + ".resetlvl"));
		            		// The arena entry goes in after the other maps are filled, right
		            		// before the teleport.
		            		players.put(player.getName(), args[1]);
		            		player.teleport(start);
		            	}
		            	else
		            	{
		            		player.sendMessage(prefix + ChatColor.RED + " You are already in game!");
		            	}
		            }
		            else
		            {
		            	player.sendMessage(prefix + ChatColor.RED + " I can't find that arena.");
		            }
		            
		        }
		        else
		        {
		            player.sendMessage(prefix + ChatColor.RED + " You don't have permission to do that!");
		        }
		        return true;
		    }
		   
		   if(subcommand.equalsIgnoreCase("quit"))
		    {
		        if(player.hasPermission("pk.user"))
		        {
		            if(players.containsKey(player.getName()))
		        	{
		        		// The arena entry is removed first; the return location is read next and
		        		// then removed after the teleport.
		        		players.remove(player.getName());
		        		// Sends the player back to where they stood when they ran join.
		        		player.teleport(playertp.get(player.getName()));
		        		playertp.remove(player.getName());
		        	}
		        	else
		        	{
		        		player.sendMessage(prefix + ChatColor.RED + " You are not in game!");
		        	}
		            
		        }
		        else
		        {
		            player.sendMessage(prefix + ChatColor.RED + " You don't have permission to do that!");
		        }
		        return true;
		    }
		    // An unknown subcommand still returns true, so no usage text is shown and nothing is
		    // sent.
		    return true;
	    }
	   return false;
   }


}
