// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A plain server that tests and the console create: it loads the plug-in from plugin.yml, holds
 * the online players and the plug-in's commands, and prints what players are shown to the output.
 */
public class Server {
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Consumer<String> output;

    public Server(Consumer<String> output) {
        this.output = output;
        Bukkit.setServer(this);
    }

    /** Creates the main class that plugin.yml names, registers its commands, and enables it. */
    public JavaPlugin loadPlugin(File dataFolder) throws IOException, ReflectiveOperationException {
        List<String> lines;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        }
        String main = null;
        boolean inCommands = false;
        for (String line : lines) {
            if (!line.startsWith(" ")) {
                inCommands = line.startsWith("commands:");
            }
            if (line.startsWith("main:")) {
                main = line.substring(5).trim();
            } else if (inCommands && line.matches("  [^ ].*:\\s*")) {
                String name = line.trim().replace(":", "");
                commands.put(name, new PluginCommand(name));
            }
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.init(this, dataFolder);
        plugin.onEnable();
        return plugin;
    }

    /** A player comes online, with a UUID derived from the name, and the join event fires. */
    public Player join(String name) {
        Player player = new Player(this, name);
        players.put(player.getUniqueId(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        // Any size is accepted here; Bukkit rejects a size that is not a multiple of 9.
        return new Inventory(holder, size, title);
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    public Player getPlayerExact(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /** Runs a command line, without its slash, through the executor of the command it names. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Shows a line on the server's output. */
    public void print(String line) {
        output.accept(line);
    }
}
