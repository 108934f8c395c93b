// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

/** A click on a raw slot of an open view: the top inventory's slots first, then the player's. */
public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int rawSlot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot) {
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * Nothing reads this flag here; in Bukkit, cancelling stops the click from moving items.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
