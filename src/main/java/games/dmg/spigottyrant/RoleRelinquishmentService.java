package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

/** Lets the Tyrant or the Vigilante give up the role in a running game. */
public final class RoleRelinquishmentService {
    private final TyrantSuccessionService succession;
    private final RoleMaintenanceService maintenance;

    public RoleRelinquishmentService(TyrantSuccessionService succession, RoleMaintenanceService maintenance) {
        this.succession = succession;
        this.maintenance = maintenance;
    }

    /**
     * The Tyrant's seat stays open for the arena challenge; the Vigilante's is rerolled as when the
     * Vigilante goes inactive. Anyone else, or a game not running, leaves the state unchanged.
     */
    public RelinquishmentResult relinquish(
            PersistentState state, UUID playerId, Collection<UUID> onlinePlayerIds, Instant now) {
        if (state.game().lifecycle() != GameLifecycle.RUNNING) {
            // Unchanged state is wrapped so every outcome carries a LifecycleState.
            return new RelinquishmentResult(
                    RelinquishmentStatus.GAME_NOT_RUNNING, new LifecycleState(state.game(), state.players()));
        }
        // The Tyrant is checked first, so an id holding both roles gives up only the Tyrant's.
        if (state.game().tyrantId().equals(Optional.of(playerId))) {
            // No successor is named, which leaves the seat open.
            return new RelinquishmentResult(
                    RelinquishmentStatus.RELINQUISHED, succession.succeed(state, Optional.empty()));
        }
        if (state.game().vigilanteId().equals(Optional.of(playerId))) {
            // The leaving Vigilante's id is handed to the reroll.
            return new RelinquishmentResult(
                    RelinquishmentStatus.RELINQUISHED, maintenance.rerollVigilante(state, Optional.of(playerId)));
        }
        return new RelinquishmentResult(
                RelinquishmentStatus.NO_ROLE, new LifecycleState(state.game(), state.players()));
    }
}
