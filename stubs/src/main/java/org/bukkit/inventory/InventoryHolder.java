// Stand-in for the Bukkit API: written from the plug-ins' calls, not Bukkit's code.
package org.bukkit.inventory;

public interface InventoryHolder {
}
