/*
 * Runs periodic upkeep on a running game. It drops any pending selections, then hands the Tyrant
 * role to TyrantSuccessionService when its holder has been away too long. Otherwise it clears an
 * inactive Vigilante along with every follower link to them. Inactivity compares a player's
 * lastLogin plus the configured duration against the supplied instant. Games that are not running
 * come back unchanged, so a paused game is never expired.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Reconciles role holders with wall-clock time and inactivity expiry. */
public final class RoleMaintenanceService {
    private final TyrantSuccessionService succession;
    private final Duration inactivity;

    public RoleMaintenanceService(TyrantSuccessionService succession, Duration inactivity) {
        this.succession = succession;
        this.inactivity = inactivity;
    }

    /**
     * The Tyrant is checked first. If the Tyrant has expired, succession's result is returned at
     * once, so an inactive Vigilante is handled only on a later pass. The succession call already
     * receives the state with pending selections cleared.
     */
    public LifecycleState maintain(PersistentState state, Instant now) {
        if (state.game().lifecycle() != GameLifecycle.RUNNING) {
            return new LifecycleState(state.game(), state.players());
        }

        LifecycleState current = clearLegacyPending(state);
        if (isInactive(current.game().tyrantId(), current.players(), now)) {
            return succession.succeed(current.asPersistentState(), Optional.empty());
        }
        if (isInactive(current.game().vigilanteId(), current.players(), now)) {
            current = rerollVigilante(current.asPersistentState(), current.game().vigilanteId());
        }
        return current;
    }

    /**
     * Clears the Vigilante and its pending selection and removes follower links to
     * previousVigilante. The Tyrant and pending Tyrant are kept.
     */
    public LifecycleState rerollVigilante(PersistentState state, Optional<UUID> previousVigilante) {
        Map<UUID, PlayerState> players = clearFollowers(state.players(), previousVigilante);
        GameState game =
                copyRoles(
                        state.game(),
                        state.game().tyrantId(),
                        Optional.empty(),
                        state.game().pendingTyrant(),
                        Optional.empty());
        return new LifecycleState(game, players);
    }

    private static LifecycleState clearLegacyPending(PersistentState state) {
        GameState game = state.game();
        GameState cleared =
                copyRoles(game, game.tyrantId(), game.vigilanteId(), Optional.empty(), Optional.empty());
        return new LifecycleState(cleared, state.players());
    }

    /**
     * An absent holder, a holder missing from the map, or a player without lastLogin never counts
     * as inactive. The limit is inclusive: with a 72-hour window, a lastLogin at T is inactive at
     * exactly T plus 72 hours.
     */
    private boolean isInactive(
            Optional<UUID> roleHolder, Map<UUID, PlayerState> players, Instant now) {
        if (roleHolder.isEmpty()) {
            return false;
        }
        PlayerState player = players.get(roleHolder.orElseThrow());
        return player != null
                && player.lastLogin().isPresent()
                && !player.lastLogin().orElseThrow().plus(inactivity).isAfter(now);
    }

    private static Map<UUID, PlayerState> clearFollowers(
            Map<UUID, PlayerState> players, Optional<UUID> previousVigilante) {
        // With no previous Vigilante the given map is returned as is. Otherwise a new immutable
        // map is built from rewritten players.
        if (previousVigilante.isEmpty()) {
            return players;
        }
        Map<UUID, PlayerState> updated = new HashMap<>();
        UUID previous = previousVigilante.orElseThrow();
        for (PlayerState player : players.values()) {
            Optional<UUID> followerOf = player.followerOf().filter(id -> !id.equals(previous));
            updated.put(
                    player.playerId(),
                    new PlayerState(
                            player.playerId(),
                            player.latestName(),
                            player.lastLogin(),
                            player.optedOutUntil(),
                            player.tyrantClass(),
                            followerOf,
                            player.cooldownEnds(),
                            player.readyAbilityItems(),
                            player.capturedMobs()));
        }
        return Map.copyOf(updated);
    }

    private static GameState copyRoles(
            GameState game,
            Optional<UUID> tyrant,
            Optional<UUID> vigilante,
            Optional<PendingSelection> pendingTyrant,
            Optional<PendingSelection> pendingVigilante) {
        return new GameState(
                game.lifecycle(),
                tyrant,
                vigilante,
                pendingTyrant,
                pendingVigilante,
                game.pausedAt(),
                game.accumulatedPausedTime(),
                game.tyrantLevel(),
                game.unspentChoices(),
                game.purchases(),
                game.claimedArmor());
    }
}
