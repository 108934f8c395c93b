package games.dmg.spigottyrant;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/** Keeps the Tyrant's control item in the Tyrant's inventory. */
public final class RoleControlItemService {
    /** Gives the control item to the game's Tyrant when it is missing and there is room. */
    public void recover(Player player, GameState game) {
        // Any lifecycle counts here; only the Tyrant's id is checked.
        if (game.tyrantId().filter(player.getUniqueId()::equals).isPresent()) {
            // Given by name like the class items, so at most one copy is added.
            AbilityItemService.give(player, Material.NETHER_STAR, ChatColor.DARK_RED + "Tyrant Control Panel");
        }
    }
}
