/*
 * A Bukkit plugin that builds a shared 9-slot menu whose first slot an apple animates through
 * eight colour and lore frames, and opens it on a command. It also answers help, heal and kill
 * commands, stores each joining player's UUID and name as config defaults, and changes the name
 * tag shown over players with two fixed names. The repeating task and the open command share the
 * static inventory and the frame counter, so onEnable must build the inventory before the task
 * first runs.
 */
package me.ixsavan;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.kitteh.tag.AsyncPlayerReceiveNameTagEvent;

public class sheepcraft extends JavaPlugin  implements Listener {
	/**
	 * Null until onEnable creates it.
	 */
	private static Inventory inv = null;
	/**
	 * Frame counter kept in 1..8; the task advances it and wraps 8 back to 1.
	 */
	protected int num = 1;
	

	
	@Override
	public void onEnable () {
		
		PluginManager pm = getServer().getPluginManager();	
	    // This object serves as both plugin and listener, so the join and name-tag handlers below
	    // get events.
	    pm.registerEvents(this, this);
		
		defaultConfigs();
		
		inv = Bukkit.createInventory(null, 9, ChatColor.BLACK + "" + ChatColor.UNDERLINE + "The Server");

		// Runs on the main thread with no delay and a period of 2 ticks, so the eight frames
		// repeat every 16 ticks.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			
				
			@Override
			public void run() {
				// Each frame replaces slot 0 with a new apple, and frame n has n-1 block
				// characters in its lore. For example, num 3 gives a gold name with two black
				// blocks and then sets num to 4.
				switch(num){
				    case 1:
				        inv.setItem(0, make(Material.APPLE, 1, (short) 0, ChatColor.DARK_RED + "Hacks", ""));
				        num++;
				        break;
				    case 2:
				    	inv.setItem(0, make(Material.APPLE, 1, (short) 0, ChatColor.DARK_PURPLE  + "Hacks", ChatColor.BLUE   + "\u2588"));
				        num++;
				    	break;
				    case 3:
				    	inv.setItem(0, make(Material.APPLE, 1, (short) 0, ChatColor.GOLD   + "Hacks", ChatColor.BLACK   + "\u2588\u2588"));
				        num++;
				    	break;
				    case 4:
				    	inv.setItem(0, make(Material.APPLE, 1, (short) 0, ChatColor.GRAY   + "Hacks", ChatColor.DARK_BLUE   + "\u2588\u2588\u2588"));
				        num++;
				    	break;
				    case 5:
				    	inv.setItem(0, make(Material.APPLE, 1, (short) 0, ChatColor.DARK_GRAY  + "Hacks", ChatColor.DARK_GREEN   + "\u2588\u2588\u2588\u2588"));
				        num++;
				    	break;
				    case 6:
				    	inv.setItem(0, make(Material.APPLE, 1, (short) 0, ChatColor.BLUE    + "Hacks", ChatColor.DARK_AQUA   + "\u2588\u2588\u2588\u2588\u2588"));
				        num++;
				    	break;
				    case 7:
				    	inv.setItem(0, make(Material.APPLE, 1, (short) 0, ChatColor.DARK_BLUE    + "Hacks", ChatColor.DARK_RED   + "\u2588\u2588\u2588\u2588\u2588\u2588"));
				    	num++;
				    	break;
				    case 8:
				    	inv.setItem(0, make(Material.APPLE, 1, (short) 0, ChatColor.DARK_GREEN    + "Hacks", ChatColor.DARK_PURPLE   + "\u2588\u2588\u2588\u2588\u2588\u2588\u2588"));
				        num=1;
				        break;
				    default:
				}//end switch
		
			}//end run
		}, 0L, 2L);
	}//end of onEnable
	
	/**
	 * Widens the short data to int so the short-typed calls in the task reach the int overload.
	 */
	protected ItemStack make(Material material, int amount,
			short data, String displayName, String lore) {
		return make(material, amount, (int) data, displayName, lore);
	}

	public ItemStack make(Material material, int amount, int data, String displayname, String lore){
		// Casting back to short wraps any data value outside the short range.
		ItemStack item = new ItemStack(material, amount, (short)data);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(displayname);
		// Lore is always one line. Frame 1 passes an empty string, so its lore is a single empty
		// line.
		meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);
		return item;
	}

	
	
	@Override
	public void onDisable () {
		
	}
	
	public void defaultConfigs(){
		getConfig().options().copyDefaults(true);
		saveConfig();
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
	    // Repeat joins overwrite the same key. The earlier copyDefaults(true) is what makes
	    // saveConfig write this default to the file.
	    getConfig().addDefault("Player." + player.getUniqueId().toString(), player.getName());
	    saveConfig();
	}
	
	@Override
	public boolean onCommand (CommandSender sender, Command cmd, String label, String[] args){
		
		// Command names match case-insensitively. For helpme, hacks and healme, a non-player
		// sender falls through and reaches the final false.
		if(cmd.getName().equalsIgnoreCase("helpme") && sender instanceof Player){
			Player player = (Player)sender;
			player.sendMessage(ChatColor.BLUE + "-----help-----");
			player.sendMessage(ChatColor.GREEN + "killplayer: kills a player");
			player.sendMessage(ChatColor.GREEN + "healme: heals a player");
			player.sendMessage(ChatColor.GREEN + "hackme: it hacks the server");
			player.sendMessage(ChatColor.GREEN + "more commands coming soon =)");
			player.sendMessage(ChatColor.BLUE + "-----help-----");
			return true;
		}
		
		if(cmd.getName().equalsIgnoreCase("hacks") && sender instanceof Player){
			Player player = (Player)sender;
			
			player.openInventory(inv);
			
			return true;
			
		}
		
		if(cmd.getName().equalsIgnoreCase("healme") && sender instanceof Player){
			Player player = (Player)sender;
			int length = args.length;
			if(length == 1){
				boolean playerFound = false;
				
				// Stops at the first case-insensitive name match and sets health to 20.0.
				for(Player playertoheal : Bukkit.getServer().getOnlinePlayers()){
					if(playertoheal.getName().equalsIgnoreCase(args[0])){
						playertoheal.setHealth(20.0);
						playertoheal.sendMessage(ChatColor.RED + "you have been healed by " + player.getName());
						player.sendMessage(ChatColor.GREEN + playertoheal.getName() + " was healed");
						playerFound = true;
						break;
					} //end if
				}//end for
				
				// Any other argument count gets the error message, and true is still returned.
				if(!playerFound){player.sendMessage(ChatColor.GREEN + args[0] + " was not found");}
			}//end length check
			
			else{ player.sendMessage(ChatColor.GOLD + "Incorrect arguments!");}
			return true;
		}

		// Unlike the commands above, this one accepts any sender, including the console. Returning
		// false with no argument lets the server show the command's usage.
		if (cmd.getName().equalsIgnoreCase("Kill")){
			if(args.length < 1){
				return false;
			}
			Player target = sender.getServer().getPlayer(args[0]); // Get the player.
			if(target == null){ // Null: no player by that name online(For you java newbs)

					sender.sendMessage(args[0] + " is not currently online.");
					return true;
					}
				target.setHealth(0.00); // Kill the player.
				return true;
			}
		// Unhandled commands return false.
		return false;
	}//end onCommand

	private void sendMessage(String string) {

	}
	
    @EventHandler
    public void onNameTag(AsyncPlayerReceiveNameTagEvent event) {
        // Case-sensitive exact match that replaces the tag the receiving player sees.
        if (event.getNamedPlayer().getName().equals("example_player")) {
        	event.setTag(ChatColor.DARK_RED  + "The " + ChatColor.BLUE   + "sheep");
        }
    }

    @EventHandler
    public void onNameTag1(AsyncPlayerReceiveNameTagEvent event) {
        if (event.getNamedPlayer().getName().equals("PlayerTwo")) {
        	event.setTag(ChatColor.DARK_RED + "PlayerTwo");
        }
    }
}
