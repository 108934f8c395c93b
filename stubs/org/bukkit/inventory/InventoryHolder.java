// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
