package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/** Marks the Tyrant in the player list; everyone else shows their plain name. */
public final class TyrantPresentation {
    private final Server server;

    public TyrantPresentation(Server server) {
        this.server = server;
    }

    /**
     * Every other name is reset, so a former Tyrant's tag goes within one pass; an empty id clears
     * all tags.
     */
    public void reconcile(Optional<UUID> tyrantId) {
        for (Player player : server.getOnlinePlayers()) {
            player.setPlayerListName(tyrantId.filter(player.getUniqueId()::equals).isPresent()
                    ? "[Tyrant] " + player.getName()
                    : player.getName());
        }
    }
}
