package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

/** The game and every player record, as saved in the state file. */
public record PersistentState(GameState game, Map<UUID, PlayerState> players) {}
