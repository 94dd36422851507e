// Stand-in for the Bukkit API: written from the plug-ins' calls, not Bukkit's code.
package org.bukkit.block;

public class Sign extends BlockState {
    Sign(Block block) {
        super(block);
    }

    public String getLine(int index) {
        return block.lines[index];
    }

    public void setLine(int index, String line) {
        block.lines[index] = line;
    }
}
