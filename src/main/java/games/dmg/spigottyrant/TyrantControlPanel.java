package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

/** Opens the control panel for a player, or tells the player why it cannot. */
@FunctionalInterface
public interface TyrantControlPanel {
    /**
     * Must cope with any player, including one who is not the Tyrant.
     */
    void open(Player player);
}
