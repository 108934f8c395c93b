// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] arguments);
}
