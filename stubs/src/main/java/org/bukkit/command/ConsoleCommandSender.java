// Stand-in for the Bukkit API: the console, which has every permission.
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    public void sendMessage(String message) {
        server.print("[console] " + message);
    }

    public boolean hasPermission(String node) {
        return true;
    }

    public Server getServer() {
        return server;
    }
}
