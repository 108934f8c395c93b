package games.dmg.spigottyrant;

import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Keeps one plain item per class in its holder's inventory; the items are told apart by name. */
public final class AbilityItemService {
    /**
     * NONE has no entry, so a player without a class is never given an item.
     */
    private static final Map<TyrantClass, Material> ITEMS =
            Map.of(TyrantClass.ASSASSIN, Material.IRON_SWORD, TyrantClass.FIXER, Material.ANVIL, TyrantClass.TAMER, Material.LEAD);

    /** Gives the item of the player's class when it is missing and there is room. */
    public void recover(Player player, PlayerState state) {
        if (ITEMS.containsKey(state.tyrantClass())) {
            give(player, ITEMS.get(state.tyrantClass()), itemName(state.tyrantClass()));
        }
    }

    /** Takes away class items that are not of the player's class. */
    public void removeInvalid(Player player, PlayerState state) {
        // A player of class NONE loses every class item, since no item here carries NONE's name.
        remove(player, name -> !name.equals(itemName(state.tyrantClass())));
    }

    public void removeAll(Player player) {
        remove(player, name -> true);
    }

    private static void remove(Player player, Predicate<String> removable) {
        var inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            String name = name(inventory.getItem(slot));
            // Only items named exactly as a class item are touched; other items of the same
            // material stay.
            if (ITEMS.keySet().stream().anyMatch(tyrantClass -> itemName(tyrantClass).equals(name)) && removable.test(name)) {
                inventory.setItem(slot, null);
            }
        }
    }

    /** Puts a named item in the first empty slot unless one is there already or none is empty. */
    static void give(Player player, Material material, String name) {
        var inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            // Matched by name alone, so an item with this name blocks the gift whatever its
            // material.
            if (name.equals(name(inventory.getItem(slot)))) {
                return;
            }
        }
        // firstEmpty answers -1 for a full inventory, and then nothing is given.
        int empty = inventory.firstEmpty();
        if (empty >= 0) {
            ItemStack item = new ItemStack(material);
            var meta = item.getItemMeta();
            meta.setDisplayName(name);
            item.setItemMeta(meta);
            inventory.setItem(empty, item);
        }
    }

    private static String name(ItemStack item) {
        return item == null ? null : item.getItemMeta().getDisplayName();
    }

    private static String itemName(TyrantClass tyrantClass) {
        String lower = tyrantClass.name().toLowerCase(Locale.ROOT);
        // Example: FIXER gives "Fixer Item" in aqua; the colour code is part of the name matched.
        return ChatColor.AQUA.toString() + Character.toUpperCase(lower.charAt(0)) + lower.substring(1) + " Item";
    }
}
