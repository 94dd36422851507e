// Stand-in for the Bukkit API: written from the plug-ins' calls, not Bukkit's code.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
    private Material type = Material.AIR;
    final String[] lines = {"", "", "", ""};

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    /** A sign block's state is a Sign whose lines are this block's. */
    public BlockState getState() {
        return type == Material.SIGN ? new Sign(this) : new BlockState(this);
    }
}
