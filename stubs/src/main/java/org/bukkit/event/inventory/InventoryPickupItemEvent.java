// Stand-in for the Bukkit API: written from the plug-ins' calls, not Bukkit's code.
package org.bukkit.event.inventory;

import org.bukkit.entity.Item;
import org.bukkit.event.Event;

public class InventoryPickupItemEvent extends Event {
    private final Item item;
    private boolean cancelled;

    public InventoryPickupItemEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
