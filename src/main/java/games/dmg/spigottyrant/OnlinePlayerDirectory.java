package games.dmg.spigottyrant;

import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Finds online players; both finders answer null for a player who is offline. */
public interface OnlinePlayerDirectory {
    Player findByName(String name);

    Player findById(UUID playerId);

    /**
     * Ids of the players online at the time of the call.
     */
    Set<UUID> onlinePlayerIds();
}
