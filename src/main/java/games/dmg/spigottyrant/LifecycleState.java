package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

/** The game and players after a lifecycle change, before the state manager stores them. */
public record LifecycleState(GameState game, Map<UUID, PlayerState> players) {
    /**
     * Same fields as PersistentState, so the conversion loses nothing.
     */
    public PersistentState asPersistentState() {
        return new PersistentState(game, players);
    }
}
