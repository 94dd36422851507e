// Stand-in for the Bukkit API: written from the plug-ins' calls, not Bukkit's code.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();
}
