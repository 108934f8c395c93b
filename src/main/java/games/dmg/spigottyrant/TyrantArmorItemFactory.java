package games.dmg.spigottyrant;

import org.bukkit.inventory.ItemStack;

/** Creates the item for a Tyrant armor piece. */
@FunctionalInterface
public interface TyrantArmorItemFactory {
    /**
     * The Tyrant's name is passed through; the factory decides how to use it.
     */
    ItemStack create(TyrantArmorPiece piece, String tyrantName);
}
