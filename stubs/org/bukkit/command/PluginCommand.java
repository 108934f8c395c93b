// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit.command;

/** A command that plugin.yml declares; it runs through the executor the plug-in sets. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] arguments) {
        // There is no permission test or usage message here, and an unset executor throws. Bukkit
        // checks the command's permission, falls back to the plug-in as the executor, and shows
        // the usage when this returns false.
        return executor.onCommand(sender, this, label, arguments);
    }
}
