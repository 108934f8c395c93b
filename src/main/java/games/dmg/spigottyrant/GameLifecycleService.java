/*
 * Turns administrator lifecycle commands into new game values. Start builds a fresh running game,
 * pause stamps the pause instant, resume pushes every stored deadline forward by the paused span,
 * and reset wipes the game and per-player role data. Each method reads a PersistentState and
 * builds new GameState and PlayerState records instead of altering existing ones. It throws
 * IllegalStateException when the current lifecycle does not allow the command. Pause and resume
 * work as a pair: the instant that pause stores is the only source of the duration that resume
 * adds.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** Applies administrator lifecycle commands as immutable state transformations. */
public final class GameLifecycleService {
    /**
     * Only an UNSTARTED game can be started, and reset returns the game to that state. The new
     * game has no pending selections, no paused time, level 0 and one unspent choice. The
     * ten-argument constructor leaves claimed armor empty, and the player map is passed through
     * unchanged.
     */
    public LifecycleState start(
            PersistentState state, UUID tyrantId, Optional<UUID> vigilanteId, Instant now) {
        if (state.game().lifecycle() != GameLifecycle.UNSTARTED) {
            throw new IllegalStateException("game has already been started");
        }
        // Rejects an explicit Vigilante equal to the Tyrant. An absent Vigilante passes, because
        // filter on an empty Optional stays empty. GameState enforces the same rule, but this
        // check fails first.
        if (vigilanteId.filter(tyrantId::equals).isPresent()) {
            throw new IllegalArgumentException("Tyrant and Vigilante must be different players");
        }
        GameState game =
                new GameState(
                        GameLifecycle.RUNNING,
                        Optional.of(tyrantId),
                        vigilanteId,
                        Optional.empty(),
                        Optional.empty(),
                        Optional.empty(),
                        Duration.ZERO,
                        0,
                        1,
                        Set.of());
        return new LifecycleState(game, state.players());
    }

    /**
     * Only a RUNNING game can be paused. GameState requires pausedAt to be present exactly while
     * PAUSED. Cooldowns and other deadlines are left untouched here and are shifted only on
     * resume.
     */
    public LifecycleState pause(PersistentState state, Instant now) {
        if (state.game().lifecycle() != GameLifecycle.RUNNING) {
            throw new IllegalStateException("only a running game can be paused");
        }
        GameState current = state.game();
        GameState paused =
                new GameState(
                        GameLifecycle.PAUSED,
                        current.tyrantId(),
                        current.vigilanteId(),
                        current.pendingTyrant(),
                        current.pendingVigilante(),
                        Optional.of(now),
                        current.accumulatedPausedTime(),
                        current.tyrantLevel(),
                        current.unspentChoices(),
                        current.purchases(),
                        current.claimedArmor());
        return new LifecycleState(paused, state.players());
    }

    public LifecycleState resume(PersistentState state, Instant now) {
        GameState current = state.game();
        if (current.lifecycle() != GameLifecycle.PAUSED || current.pausedAt().isEmpty()) {
            throw new IllegalStateException("only a paused game can be resumed");
        }
        // This paused span drives every shift below. Example: pausing at instant T and resuming at
        // T plus 300 seconds gives 300 seconds. That amount is added to accumulatedPausedTime,
        // both pending expiries, every cooldown end, lastLogin and optedOutUntil. A negative span
        // means the clock reads earlier than the pause, so it is rejected.
        Duration pausedFor = Duration.between(current.pausedAt().orElseThrow(), now);
        if (pausedFor.isNegative()) {
            throw new IllegalArgumentException("resume time must not precede pause time");
        }

        GameState resumed =
                new GameState(
                        GameLifecycle.RUNNING,
                        current.tyrantId(),
                        current.vigilanteId(),
                        shiftSelection(current.pendingTyrant(), pausedFor),
                        shiftSelection(current.pendingVigilante(), pausedFor),
                        Optional.empty(),
                        current.accumulatedPausedTime().plus(pausedFor),
                        current.tyrantLevel(),
                        current.unspentChoices(),
                        current.purchases(),
                        current.claimedArmor());
        // Players are rebuilt into a new map keyed by each player's own id, with every time field
        // shifted by the same span.
        Map<UUID, PlayerState> players = new HashMap<>();
        for (PlayerState player : state.players().values()) {
            players.put(player.playerId(), shift(player, pausedFor));
        }
        return new LifecycleState(resumed, players);
    }

    /**
     * Allowed from any lifecycle. The game becomes GameState.empty(). Each player keeps id, name,
     * lastLogin, optedOutUntil and capturedMobs, but loses class (set to NONE), follower link,
     * cooldowns and ready ability items.
     */
    public LifecycleState reset(PersistentState state) {
        Map<UUID, PlayerState> players = new HashMap<>();
        for (PlayerState player : state.players().values()) {
            players.put(
                    player.playerId(),
                    new PlayerState(
                            player.playerId(),
                            player.latestName(),
                            player.lastLogin(),
                            player.optedOutUntil(),
                            TyrantClass.NONE,
                            Optional.empty(),
                            Map.of(),
                            Set.of(),
                            player.capturedMobs()));
        }
        return new LifecycleState(GameState.empty(), players);
    }

    /**
     * Keeps the candidate and moves only its expiry; an empty selection stays empty.
     */
    private static Optional<PendingSelection> shiftSelection(
            Optional<PendingSelection> selection, Duration pausedFor) {
        return selection.map(
                value ->
                        new PendingSelection(value.candidateId(), value.expiresAt().plus(pausedFor)));
    }

    /**
     * Copies cooldowns into an EnumMap, with each deadline pushed forward by the paused span.
     * Other fields carry over as they are. Moving lastLogin forward keeps RoleMaintenanceService's
     * inactivity test from counting the paused span.
     */
    private static PlayerState shift(PlayerState player, Duration pausedFor) {
        Map<Ability, Instant> cooldowns = new EnumMap<>(Ability.class);
        player.cooldownEnds()
                .forEach((ability, deadline) -> cooldowns.put(ability, deadline.plus(pausedFor)));
        return new PlayerState(
                player.playerId(),
                player.latestName(),
                shiftInstant(player.lastLogin(), pausedFor),
                shiftInstant(player.optedOutUntil(), pausedFor),
                player.tyrantClass(),
                player.followerOf(),
                cooldowns,
                player.readyAbilityItems(),
                player.capturedMobs());
    }

    private static Optional<Instant> shiftInstant(Optional<Instant> value, Duration duration) {
        return value.map(instant -> instant.plus(duration));
    }
}
