// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A plain online player that the server creates on joining: it keeps the messages it was sent and
 * prints them, and each inventory it opens, to the server's output.
 */
public class Player implements HumanEntity, OfflinePlayer {
    private final Server server;
    private final String name;
    private final UUID id;
    private final Inventory inventory = new Inventory(null, 36, "Inventory");
    private final List<String> messages = new ArrayList<>();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private InventoryView openView;
    private Location location = new Location(new World("world"), 0, 64, 0, 0, 0);
    private String playerListName;
    private boolean op;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        // The same name always gives the same id, as on a server in offline mode, so a player who
        // rejoins under a name keeps that name's saved state.
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.playerListName = name;
        closeInventory();
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    /** Every message sent to this player, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    /** Operators hold every permission; other players none. */
    @Override
    public boolean hasPermission(String permission) {
        // Bukkit also grants non-operators the permissions whose default is true.
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public InventoryView openInventory(Inventory opened) {
        openView = new InventoryView(this, opened);
        server.print("[" + name + "] opened " + ChatColor.stripColor(opened.getTitle()));
        opened.describe().forEach(line -> server.print("[" + name + "]   " + line));
        return openView;
    }

    /** Back to the player's own crafting view, whose top inventory has no holder. */
    public void closeInventory() {
        openView = new InventoryView(this, new Inventory(null, 5, "Crafting"));
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean performCommand(String commandLine) {
        return server.dispatchCommand(this, commandLine);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * This never fails and fires no event here; in Bukkit a teleport event can cancel it.
     */
    public boolean teleport(Location destination) {
        location = destination;
        return true;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String playerListName) {
        this.playerListName = playerListName;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return List.copyOf(effects.values());
    }
}
