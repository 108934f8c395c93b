/*
 * Gives every test a fresh temporary data folder and a new Server with the plug-in loaded from it,
 * plus an operator and three joined players. The helpers send clicks and read chat lines,
 * inventory titles and item names with colour codes stripped. saved() reads the state file again
 * through a new TyrantStateManager, so assertions check what the plug-in wrote to disk, not what
 * it holds in memory.
 */
package games.dmg.spigottyrant;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from plugin.yml on the server's stand-in, as a server does. */
abstract class PluginTestBase {
    /**
     * JUnit injects a new directory for each test, so no state file carries over between tests;
     * restart reuses it within one test.
     */
    @TempDir
    File dataFolder;
    Server server;
    JavaPlugin plugin;
    Player admin;
    Player rex;
    Player vic;
    Player ann;

    @BeforeEach
    void load() throws Exception {
        restart();
    }

    /** Saves and disables the plug-in, if loaded, then loads it again on a new server. */
    void restart() throws Exception {
        // Calling onDisable before replacing the server lets the plug-in save, so the next load
        // reads what this one wrote.
        if (plugin != null) {
            plugin.onDisable();
        }
        // The server is handed a line consumer that discards every line.
        server = new Server(line -> {});
        plugin = server.loadPlugin(dataFolder);
        admin = server.join("Admin");
        // Only admin is an operator; the permission test relies on Ann lacking the right.
        admin.setOp(true);
        rex = server.join("Rex");
        vic = server.join("Vic");
        ann = server.join("Ann");
    }

    void start() {
        // Seats Rex as Tyrant and Vic as Vigilante; the game starts with one unspent choice.
        admin.performCommand("tyrantadmin start Rex Vic");
    }

    /** Every unlock bought, with one choice left for armor. */
    void buyEverything() {
        // Each buy spends the one choice and each grantpoint adds one back: starting at 1 and
        // repeating for all six unlocks ends with 1 left. The enum names are sent in upper case,
        // while other tests type them in lower case.
        for (TyrantUnlock unlock : TyrantUnlock.values()) {
            rex.performCommand("tyrant buy " + unlock);
            admin.performCommand("tyrantadmin grantpoint");
        }
    }

    void click(Player player, int slot) {
        // Fires the click on whatever view is open, so the plug-in's registered listener handles
        // it as it would a real click.
        server.getPluginManager().callEvent(new InventoryClickEvent(player.getOpenInventory(), slot));
    }

    static String last(Player player) {
        List<String> messages = player.getMessages();
        // Throws if the player has received no message yet.
        return ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    static List<String> lastLines(Player player, int count) {
        List<String> messages = player.getMessages();
        // The last count messages in the order they arrived; count must not exceed the number
        // received.
        return messages.subList(messages.size() - count, messages.size()).stream().map(ChatColor::stripColor).toList();
    }

    static String title(Player player) {
        return ChatColor.stripColor(player.getOpenInventory().getTopInventory().getTitle());
    }

    static String name(ItemStack item) {
        // A null item maps to null, so empty slots can be checked with assertNull.
        return item == null ? null : ChatColor.stripColor(item.getItemMeta().getDisplayName());
    }

    /** The game as last saved in the data folder. */
    TyrantStateManager saved() {
        return new TyrantStateManager(dataFolder);
    }

    PlayerState saved(Player player) {
        return saved().players().get(player.getUniqueId());
    }
}
