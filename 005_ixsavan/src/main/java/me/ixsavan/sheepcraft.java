/*
 * Registers itself as both event listener and command handler when enabled, builds one shared
 * nine-slot inventory, and starts a repeating task that rewrites that inventory's first slot every
 * two ticks. The static inventory and the counter num are shared between that task and the hacks
 * command, so the menu exists only once onEnable has run. Joining players are added to the config
 * as defaults and saved. Name-tag events from the TagAPI library change the tags shown for two
 * fixed player names.
 */
package me.ixsavan;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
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

public class sheepcraft extends JavaPlugin implements Listener{
	/**
	 * Animation step, running 1 to 8; case 8 resets it to 1, so the eight frames repeat every 16
	 * ticks.
	 */
	protected int num = 1;
	
	/**
	 * Static so the anonymous task and onCommand share one inventory; it stays null until onEnable
	 * creates it.
	 */
	private static Inventory inv = null;
	public void onEnable(){

		final PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this, this);
		defaultConfigs();
		// A null holder means no block or entity owns this inventory; size 9 gives a single row.
		inv = Bukkit.createInventory(null, 9, "Â§0Â§n"+"The Server");
		// cycles the colours of the item in the first slot every 2 ticks
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
		

			
		@Override
		public void run(){
			switch(num){
			// Each frame places a freshly built apple stack, since make creates a new ItemStack on
			// every call.
			case 1: inv.setItem(0,make(Material.APPLE, 1, (short) 0, "Â§4"+"Hacks", ""));
			num = num + 1;
			break;
			case 2: inv.setItem(0,make(Material.APPLE, 1, (short) 0, "Â§5"+"Hacks", "Â§9"+"â–ˆ"));
			num = num + 1;
			break;
			case 3: inv.setItem(0,make(Material.APPLE, 1, (short) 0, "Â§6"+"Hacks", "Â§0â–ˆâ–ˆ"));
			num = num + 1;
			break;
			case 4: inv.setItem(0,make(Material.APPLE, 1, (short) 0, "Â§7"+"Hacks", "Â§1â–ˆâ–ˆâ–ˆ"));
			num = num + 1;
			break;
			case 5: inv.setItem(0,make(Material.APPLE, 1, (short) 0, "Â§8"+"Hacks", "Â§2â–ˆâ–ˆâ–ˆâ–ˆ"));
			num = num + 1;
			break;
			case 6: inv.setItem(0,make(Material.APPLE, 1, (short) 0, "Â§9"+"Hacks", "Â§3â–ˆâ–ˆâ–ˆâ–ˆâ–ˆ"));
			num = num + 1;
			break;
			case 7: inv.setItem(0,make(Material.APPLE, 1, (short) 0, "Â§1"+"Hacks", "Â§4â–ˆâ–ˆâ–ˆâ–ˆâ–ˆâ–ˆ"));
			num = num + 1;
			break;
			case 8: inv.setItem(0,make(Material.APPLE, 1, (short) 0, "Â§2"+"Hacks", "Â§5â–ˆâ–ˆâ–ˆâ–ˆâ–ˆâ–ˆâ–ˆ"));
			num = 1;
			break;
			}
		}
		
		}, 0L, 2L);
	}

	protected ItemStack make(Material material, int amount, short data, String itemTitle,
			String lore) {
		// Widening the short to int hands off to the int overload, which casts it back to short
		// for the ItemStack constructor.
		return make(material, amount, (int) data, itemTitle, lore);
	}

	// Accepts the material of the item, the amount in the stack, the data,
	// the title of the item, and the lore of the item.
	//create an item stack
	//make item/ itemMeta
	
	public ItemStack make(Material material, int amount, int data, String itemTitle,
			String lore){
		ItemStack item = new ItemStack(material, amount, (short) data); // new item stack
		ItemMeta meta = item.getItemMeta(); // new itemmeta
		meta.setDisplayName(itemTitle); // set the title
		// One string gives a one-line lore; case 1 passes an empty string, so that frame still has
		// one blank lore line.
		meta.setLore(Arrays.asList(lore)); // set the lore
		item.setItemMeta(meta); // set the item's meta
		return item; // return the item
	}
	
	public void onDisable(){
	}
  
	public void defaultConfigs(){
	FileConfiguration config = this.getConfig();
	// With copyDefaults on, defaults added later through addDefault are included when the config
	// is saved.
	config.options().copyDefaults(true);
	this.saveConfig();
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e){
		
		final Player player = e.getPlayer();
		// Keyed by UUID, so a renamed player keeps the same key; as a default it does not replace
		// a value already set in the file.
		this.getConfig().addDefault("Player." + player.getUniqueId().toString(), player.getName());
		this.saveConfig();
		
// It adds the name of the player to the config.yml to use for whatever purpose.
		
	}
	
		@Override
		public boolean onCommand(CommandSender sender, Command cmd, String label, final String[] args){
			// Every command except kill needs a player sender; from the console these checks fail
			// and the method ends at return false.
			if(cmd.getName().equalsIgnoreCase("helpme") && sender instanceof Player){
				final Player player = (Player)sender;
				player.sendMessage(ChatColor.BLUE + "-----help-----"); // when cmd called
				player.sendMessage(ChatColor.GREEN + "killplayer: kills a player");
				player.sendMessage(ChatColor.GREEN + "healme: heals a player");
				player.sendMessage(ChatColor.GREEN + "hackme: it hacks the server");
				player.sendMessage(ChatColor.GREEN + "more commands coming soon =)");
				player.sendMessage(ChatColor.BLUE + "-----help-----");
				return true;
			}
			if(cmd.getName().equalsIgnoreCase("hacks") && sender instanceof Player){
				final Player player = (Player) sender;
				player.openInventory(inv);
				
 				return true;
			}
			
			if(cmd.getName().equalsIgnoreCase("healme") && sender instanceof Player){
				final Player player = (Player) sender;
				
	 			// Any argument count other than one gets an error message, but still returns true
	 			// so Bukkit shows no usage text.
	 			if(args.length == 1){
	 				boolean playerFound = false;
	 			for(Player playerToHeal : Bukkit.getServer().getOnlinePlayers()){
					if(playerToHeal.getName().equalsIgnoreCase(args[0])){
						// Health 20 is a full bar only when the player has the default maximum
						// health.
						playerToHeal.setHealth(20);
						playerToHeal.sendMessage(ChatColor.RED + "you have been healed by " + player.getName());
						player.sendMessage(ChatColor.GREEN + playerToHeal.getName() + " was healed");
						playerFound = true;
						// Names are compared ignoring case, and the loop stops at the first online
						// match.
						break;
						}
	 			}
	 			if (playerFound == false){
	 				player.sendMessage(ChatColor.GREEN + args[0] + " was not found");
	 			}
	 			 return true;
	 			}else{
	 				player.sendMessage(ChatColor.GOLD + "Incorrect arguments!");
	 				return true;
	 				
	 			}
			}
			
			// Unlike the other commands, kill accepts any sender, including the console; returning
			// false with no argument makes Bukkit print the usage.
			if(cmd.getName().equalsIgnoreCase("Kill")){
				if (args.length == 0){
					return false;
				}
				// Returns null when no online player matches, which is handled just below.
				Player target = sender.getServer().getPlayer(args[0]);
				if (target == null){
					sender.sendMessage(args[0] + " is not currently online.");
					return true;
				}
				target.setHealth(0d);
				return true;
			
			}
			
			return false;
			
		}
				 private void sendMessage(String string) {
						}
				 
				 @EventHandler
					public void onNameTag(AsyncPlayerReceiveNameTagEvent event){
						// The name comparison here is case-sensitive, unlike in healme.
						if (event.getNamedPlayer().getName().equals("PlayerOne")){
							event.setTag("Â§4The Â§9sheep");
				}
				}
						/**
						 * A second handler for the same event type; both handlers run for every
						 * tag event, and each acts only for its own name.
						 */
						@EventHandler
						public void onNameTag1(AsyncPlayerReceiveNameTagEvent event){
							if (event.getNamedPlayer().getName().equals("PlayerTwo")){
								event.setTag("Â§4PlayerTwo");
					}
					}

}
