package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

/** Shows the control panel's overview menu built from a model. */
public interface TyrantControlPanelRenderer {
    /**
     * The plugin calls this once it has checked the player is the running game's Tyrant.
     */
    void openOverview(Player player, TyrantControlPanelModel model);
}
