/*
 * Handles the /pk command for a Bukkit parkour plugin: admins register arena names and store each
 * arena's start point and reset level in the plugin config, and players join and leave those
 * arenas. Arena names are kept in the static arenas list, which is loaded from the config on
 * enable and on reload and written back on create. Setup must run create, setstart and setlvl
 * before join accepts an arena. Join reads the arena's data from the config, records the player's
 * state in public static maps keyed by player name, and teleports them to the start; quit sends
 * them back.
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

public class Main extends JavaPlugin {
	
	/**
	 * Maps player name to the arena they joined; having a key here is what counts as being in
	 * game, checked by both join and quit.
	 */
	public static Map<String, String> players = new HashMap<String, String>();
	/**
	 * Location the player stood at before joining; join writes all four maps, while quit clears
	 * only this one and players.
	 */
	public static Map<String, Location> playertp = new HashMap<String, Location>();
	public static Map<String, Location> playerstart = new HashMap<String, Location>();
	/**
	 * Reset level per player, copied from arenasdata.<arena>.resetlvl at join time.
	 */
	public static Map<String, Integer> playerlvl = new HashMap<String, Integer>();
	public static ArrayList<String> arenas = new ArrayList<String>();
	public static String prefix = ChatColor.GOLD+"[blockworksPK]";
	public static String ver = "1.2";
	public static int resetlvl = 0;
	public static Location start = null;
	
	public void onEnable(){
		this.getLogger().info("blockworks-parkour is ready to work!");
		new PlayerListener(this);
		// With copyDefaults(true), saveConfig writes any default keys from the bundled config into
		// the saved file, so the file exists before arenas is read.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		// Replaces the in-memory arena list with the one under "arenas" in the config; reload does
		// the same.
		arenas = (ArrayList<String>) this.getConfig().getStringList("arenas");
	}
	public void onDisable(){
		this.saveConfig();
	}
	/**
	 * Only /pk sent by a player is handled; any other sender or command returns false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		if(cmd.getName().equalsIgnoreCase("pk") && sender instanceof Player){
			Player player = (Player)sender;
			if(args.length < 1){
				player.sendMessage(prefix+" blockworks-parkour made by blockworks");
				player.sendMessage(prefix+" Check /pk help");
			} else {
				String subcommand = args[0];
				if(subcommand.equalsIgnoreCase("help")){
					if(player.hasPermission("pk.admin")){
						player.sendMessage(prefix+ChatColor.GRAY+" In plugin help");
						player.sendMessage(prefix+ChatColor.GRAY+" /pk help - Show this help");
						player.sendMessage(""+ChatColor.GREEN);
						player.sendMessage(""+ChatColor.GREEN);
						player.sendMessage(prefix + ChatColor.GREEN + " setup commands");
						player.sendMessage(prefix+ChatColor.GREEN);
						player.sendMessage(prefix+ChatColor.GREEN+" /pk create <arena> - creates a parkour arena");
						player.sendMessage(prefix+ChatColor.GREEN+" /pk setstart <arens> - Set the start point");
						player.sendMessage(prefix+ChatColor.GREEN+" /pk setlvl <arena> <lvl> - Set the reset level (y level F3)");
						player.sendMessage(""+ChatColor.GRAY);
						player.sendMessage(prefix + ChatColor.GRAY + " normal commands");
						player.sendMessage(""+ChatColor.GRAY);
						player.sendMessage(prefix+ChatColor.GRAY+" /pk join <arena> - Join the parkour");
						player.sendMessage(prefix+ChatColor.GRAY+" /pk quit - Leave the parkour");
						player.sendMessage(prefix+ChatColor.GRAY+" /pk reload - Reload config");
					} else {
						player.sendMessage(prefix+ChatColor.RED+"You don't have permission to do that!");
					}
					return true;
				} else if(subcommand.equalsIgnoreCase("reload")){
					if(player.hasPermission("pk.admin")){
						this.reloadConfig();
						arenas = (ArrayList<String>) this.getConfig().getStringList("arenas");
						player.sendMessage(prefix+ChatColor.GREEN+"Done.");
					} else {
						player.sendMessage(prefix+ChatColor.RED+" You don't have permission to do that!");
					}
					return true;
				} else if(subcommand.equalsIgnoreCase("create")){
					if(player.hasPermission("pk.admin")){
						if(args.length == 2){
							// The whole list is written back under "arenas" and saved, so the new
							// name survives a restart; the name is not checked against existing
							// entries.
							arenas.add(args[1]);
							this.getConfig().set("arenas", arenas);
							this.saveConfig();
							player.sendMessage(prefix+ChatColor.GREEN+" Done.");
						}else{
							player.sendMessage(prefix+ChatColor.RED+" Missing argument!");
						}
					} else {
						player.sendMessage(prefix+ChatColor.RED+" You don't have permission to do that!");
					}
					return true;
				} else if(subcommand.equalsIgnoreCase("setlvl")){
					if(player.hasPermission("pk.admin")){
						// Exactly three arguments are required, e.g. "/pk setlvl a1 40" stores 40
						// at arenasdata.a1.resetlvl; the arena name is not checked against the
						// arenas list.
						if(args.length == 3){
							// A non-numeric level is refused, and nothing is saved.
							try {
								this.getConfig().set("arenasdata."+args[1]+".resetlvl", Integer.parseInt(args[2]));
							} catch(NumberFormatException e) {
								player.sendMessage(prefix+ChatColor.RED+" The level must be a number!");
								return true;
							}
							this.saveConfig();
							player.sendMessage(prefix+ChatColor.GREEN+" Done. Please reload config as soon as you are done.");
						}else{
							player.sendMessage(prefix+ChatColor.RED+" Missing argument!");
						}
					} else {
						player.sendMessage(prefix+ChatColor.RED+" You don't have permission to do that!");
					}
					return true;
				} else if(subcommand.equalsIgnoreCase("setstart")){
					if(player.hasPermission("pk.admin")){
						if(args.length == 2){
							// Only x, y, z and the world name are saved, so yaw and pitch are lost
							// and join rebuilds the start with yaw and pitch 0.
							Location tmp = player.getLocation();
							this.getConfig().set("arenasdata."+args[1]+".x", tmp.getX());
							this.getConfig().set("arenasdata."+args[1]+".y", tmp.getY());
							this.getConfig().set("arenasdata."+args[1]+".z", tmp.getZ());
							this.getConfig().set("arenasdata."+args[1]+".world", tmp.getWorld().getName());
							saveConfig();
							player.sendMessage(prefix+ChatColor.GREEN+" Done. Please reload config as soon as you are done.");
						}else{
							player.sendMessage(prefix+ChatColor.RED+" Missing argument!");
						}
					} else {
						player.sendMessage(prefix+ChatColor.RED+" You don't have permission to do that!");
					}
					return true;
				} else if(subcommand.equalsIgnoreCase("join")){
					if(player.hasPermission("pk.user")){
						if(args.length == 2){
							// The arena must be in the arenas list (via create or the config), and
							// the player must not already be in game.
							if(arenas.contains(args[1])){
								if(!players.containsKey(player.getName())){
									// Join needs both setstart and setlvl to have run for this
									// arena; until then it is refused. The world is looked up by
									// the name setstart saved.
									if(!this.getConfig().contains("arenasdata."+args[1]+".world") || !this.getConfig().contains("arenasdata."+args[1]+".resetlvl")){
										player.sendMessage(prefix+ChatColor.RED+" That arena is not set up yet!");
										return true;
									}
									// Builds the start from the saved coordinates. The casts rely
									// on setstart having stored doubles and setlvl an integer.
									Location start = new Location(Bukkit.getServer().getWorld((String)this.getConfig().get("arenasdata."+args[1]+".world")), (Double)this.getConfig().get("arenasdata."+args[1]+".x"), (Double)this.getConfig().get("arenasdata."+args[1]+".y"), (Double)this.getConfig().get("arenasdata."+args[1]+".z"));
									// remember where the player came from so quit can send them back
									playertp.put(player.getName(), player.getLocation());
									playerstart.put(player.getName(), start);
									playerlvl.put(player.getName(), (Integer)this.getConfig().get("arenasdata."+args[1]+".resetlvl"));
									// The players entry is added last, after the other three maps
									// are filled.
									players.put(player.getName(), args[1]);
									player.teleport(start);
								} else {
									player.sendMessage(prefix+ChatColor.RED+" You are already in game!");
								}
							} else {
								player.sendMessage(prefix+ChatColor.RED+" I can't find that arena.");
							}
						} else {
							player.sendMessage(prefix+ChatColor.RED+" Please specify arena name.");
						}
					} else {
						player.sendMessage(prefix+ChatColor.RED+" You don't have permission to do that!");
					}
					return true;
				} else if(subcommand.equalsIgnoreCase("quit")){
					if(player.hasPermission("pk.user")){
						if(players.containsKey(player.getName())){
							// The arena entry is dropped first, but playertp must still hold the
							// saved location for the teleport, so it is removed only after
							// teleporting.
							players.remove(player.getName());
							player.teleport(playertp.get(player.getName()));
							playertp.remove(player.getName());
						} else {
							player.sendMessage(prefix+ChatColor.RED+" You are not in game!");
						}
					} else {
						player.sendMessage(prefix+ChatColor.RED+" You don't have permission to do that!");
					}
					return true;
				}
			}
		} else {
			return false;
		}
		// Reached with no arguments or with an unknown subcommand; returning true stops Bukkit
		// from showing the command's usage text.
		return true;
	}
}
