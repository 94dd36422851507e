// Stand-in for the Bukkit API: written from the plug-ins' calls, not Bukkit's code.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;
    private int pickupDelay;
    private int ticksLived;

    public Item(Location location, ItemStack stack) {
        super(EntityType.DROPPED_ITEM, UUID.randomUUID(), location);
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }

    public int getPickupDelay() {
        return pickupDelay;
    }

    public void setPickupDelay(int delay) {
        pickupDelay = delay;
    }

    /**
     * Stored only; nothing here ages or despawns items, unlike Bukkit.
     */
    public void setTicksLived(int ticks) {
        ticksLived = ticks;
    }
}
