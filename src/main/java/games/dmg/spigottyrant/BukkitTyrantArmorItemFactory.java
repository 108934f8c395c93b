/*
 * Turns a tyrant armor piece into a finished Bukkit item. TyrantArmorSpec supplies the material,
 * name, lore and enchantment levels for the piece and tyrant name. This factory applies them,
 * colouring the name gold and every lore line gray.
 */
package games.dmg.spigottyrant;

import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class BukkitTyrantArmorItemFactory implements TyrantArmorItemFactory
{
    @Override
    public ItemStack create(TyrantArmorPiece piece, String tyrantName)
    {
        final var spec = TyrantArmorSpec.forPiece(piece, tyrantName);
        final var item = new ItemStack(spec.material());
        // requireNonNull fails at once with a clear message if the item has no meta, rather than
        // failing later with a bare NullPointerException.
        final var meta = Objects.requireNonNull(item.getItemMeta(), "Armor metadata is unavailable");
        meta.setDisplayName(ChatColor.GOLD + spec.displayName());
        meta.setLore(spec.lore().stream()
                .map(line -> ChatColor.GRAY + line)
                .toList());
        // The true flag lifts the vanilla level cap, so spec levels above an enchantment's normal
        // maximum still apply.
        meta.addEnchant(Enchantment.PROTECTION, spec.protectionLevel(), true);
        meta.addEnchant(Enchantment.MENDING, spec.mendingLevel(), true);
        // The edited meta only reaches the item once it is written back here.
        item.setItemMeta(meta);
        return item;
    }
}
