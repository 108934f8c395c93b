// Stand-in for the server: a short console that loads the plug-in from plugin.yml on the class path
// and plays the server's part for the lines read from standard input (see README.md).
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Lines: {@code NAME /COMMAND ARGS}, {@code console /COMMAND ARGS}, {@code op NAME},
 * {@code NAME click SLOT}, {@code NAME at WORLD X Y Z YAW PITCH}, {@code NAME show}, {@code tick};
 * blank and # lines are skipped. A player joins on first mention.
 */
public final class ServerConsole {
    private ServerConsole() {}

    public static void main(String[] arguments) throws Exception {
        Server server = new Server(System.out::println);
        JavaPlugin plugin = server.loadPlugin(new File(arguments.length > 0 ? arguments[0] : "target/tyrant-data"));
        CommandSender console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                server.print("[console] " + ChatColor.stripColor(message));
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }

            @Override
            public String getName() {
                return "console";
            }
        };
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                run(server, console, words);
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
        }
        plugin.onDisable();
    }

    private static void run(Server server, CommandSender console, String[] words) {
        if (words[0].equals("tick")) {
            server.getScheduler().tick();
            return;
        }
        String rest = words.length > 2 ? words[1] + " " + words[2] : words[1];
        if (words[0].equals("console")) {
            server.dispatchCommand(console, rest.substring(1));
            return;
        }
        if (words[0].equals("op")) {
            player(server, words[1]).setOp(true);
            return;
        }
        Player player = player(server, words[0]);
        if (words[1].startsWith("/")) {
            player.performCommand(rest.substring(1));
        } else if (words[1].equals("click")) {
            server.getPluginManager().callEvent(new InventoryClickEvent(player.getOpenInventory(), Integer.parseInt(words[2])));
        } else if (words[1].equals("at")) {
            String[] at = words[2].split("\\s+");
            player.teleport(new Location(new World(at[0]), Double.parseDouble(at[1]), Double.parseDouble(at[2]),
                    Double.parseDouble(at[3]), Float.parseFloat(at[4]), Float.parseFloat(at[5])));
        } else if (words[1].equals("show")) {
            player.getInventory().describe().forEach(item -> server.print("[" + player.getName() + "] item " + item));
            server.print("[" + player.getName() + "] effects " + player.getActivePotionEffects());
            server.print("[" + player.getName() + "] list name " + player.getPlayerListName());
        } else {
            System.out.println("unknown line");
        }
    }

    private static Player player(Server server, String name) {
        Player online = server.getPlayerExact(name);
        return online != null ? online : server.join(name);
    }
}
