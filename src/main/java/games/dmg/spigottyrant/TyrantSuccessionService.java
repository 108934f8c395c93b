package games.dmg.spigottyrant;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** Ends a reign and seats the next Tyrant. */
public final class TyrantSuccessionService {
    /**
     * An empty successor leaves the seat open for the arena challenge. Progression restarts as
     * start sets it, and every class drops to NONE, since the class unlocks went with the reign;
     * the 10-argument constructor drops the claimed armor.
     */
    public LifecycleState succeed(PersistentState state, Optional<UUID> successor) {
        // Only the game and the players are read; both are rebuilt rather than edited in place.
        GameState current = state.game();
        // A Vigilante who becomes Tyrant leaves the Vigilante seat.
        Optional<UUID> vigilante = current.vigilanteId().filter(id -> !successor.equals(Optional.of(id)));
        // The lifecycle and pause fields carry over, so a succession never pauses or resumes the
        // game. Any pending Tyrant selection is cleared. Level 0 with one choice matches what
        // start grants.
        GameState game =
                new GameState(
                        current.lifecycle(),
                        successor,
                        vigilante,
                        Optional.empty(),
                        Optional.empty(),
                        current.pausedAt(),
                        current.accumulatedPausedTime(),
                        0,
                        1,
                        Set.of());
        // Every player's class is cleared, not only the classes the outgoing Tyrant assigned.
        Map<UUID, PlayerState> players = new HashMap<>();
        for (PlayerState player : state.players().values()) {
            players.put(player.playerId(), ClassAssignmentService.withClass(player, TyrantClass.NONE));
        }
        return new LifecycleState(game, players);
    }
}
