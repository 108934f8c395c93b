// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.meta.ItemMeta;

/** A fixed number of slots, each empty (null) or holding an item. */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** The first empty slot, or -1 when every slot is filled. */
    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    /** One line per filled slot: the slot, the item's name and its lore, colour codes removed. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) {
                ItemMeta meta = items[slot].getItemMeta();
                String name = meta.getDisplayName() == null ? items[slot].getType().name() : meta.getDisplayName();
                String lore = meta.getLore() == null ? "" : " | " + String.join(" | ", meta.getLore());
                lines.add(slot + ": " + ChatColor.stripColor(name + lore));
            }
        }
        return lines;
    }
}
