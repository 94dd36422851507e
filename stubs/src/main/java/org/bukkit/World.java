// Stand-in for the Bukkit API: a world of blocks kept in a map, AIR where none is set.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final String name;
    private final Map<String, Block> blocks = new HashMap<String, Block>();

    World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        String key = x + " " + y + " " + z;
        Block block = blocks.get(key);
        if (block == null) {
            block = new Block();
            blocks.put(key, block);
        }
        return block;
    }

    /** The highest non-air block of the column, 0 where there is none. */
    public int getHighestBlockYAt(Location location) {
        for (int y = 255; y > 0; y--) {
            Block block = blocks.get(location.getBlockX() + " " + y + " " + location.getBlockZ());
            if (block != null && block.getType() != Material.AIR) {
                return y;
            }
        }
        return 0;
    }

    public Item dropItem(Location location, ItemStack stack) {
        Item item = new Item(location, stack);
        server.entities.add(item);
        return item;
    }

    public List<Entity> getEntities() {
        List<Entity> entities = new ArrayList<Entity>();
        for (Entity entity : server.entities) {
            // Joined players are never in the server's entity list, so they are missing here,
            // unlike Bukkit's getEntities, which includes players.
            if (entity.isValid() && entity.getWorld() == this) {
                entities.add(entity);
            }
        }
        return entities;
    }
}
