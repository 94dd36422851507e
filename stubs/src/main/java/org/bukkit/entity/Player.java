// Stand-in for the Bukkit API: an online player, whose messages and teleports the server prints.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends Entity implements CommandSender {
    private final Server server;
    private final String name;
    private final Set<String> permissions = new HashSet<String>();
    private boolean op;

    /** The UUID is the one an offline-mode server gives. */
    public Player(Server server, String name, Location location) {
        super(EntityType.PLAYER, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public void sendMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    /** Ops have every permission, other players only the nodes given to them. */
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public void setHealth(double health) {
        server.print(name + " health " + health);
    }

    /** Prints the inventory's title and each filled slot's name and lore. */
    public void openInventory(Inventory inventory) {
        server.print(name + " opens " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                server.print("  " + slot + ": " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
            }
        }
    }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    @Override
    public boolean teleport(Location location) {
        server.print(name + " -> " + location);
        return super.teleport(location);
    }
}
