// Stand-in for the Bukkit API: written from the plug-ins' calls, not Bukkit's code.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
