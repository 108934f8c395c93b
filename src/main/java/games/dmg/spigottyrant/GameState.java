/*
 * Holds the game-level record: lifecycle, role holders, pending succession choices, pause
 * bookkeeping and Tyrant progression. Its canonical constructor fills in missing values and
 * enforces the invariants that the lifecycle, maintenance and armor services rely on. Any invalid
 * combination therefore fails when the record is built rather than later.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** Global game lifecycle and succession state. */
public record GameState(
        GameLifecycle lifecycle,
        Optional<UUID> tyrantId,
        Optional<UUID> vigilanteId,
        Optional<PendingSelection> pendingTyrant,
        Optional<PendingSelection> pendingVigilante,
        Optional<Instant> pausedAt,
        Duration accumulatedPausedTime,
        int tyrantLevel,
        int unspentChoices,
        Set<TyrantUnlock> purchases,
        Set<TyrantArmorPiece> claimedArmor) {
    /**
     * Null components become empty Optionals, UNSTARTED, a zero duration or empty sets, so callers
     * may pass null. Set.copyOf yields immutable sets, so later changes to a caller's set do not
     * reach the record. Set.copyOf also throws on a null element.
     */
    public GameState {
        lifecycle = lifecycle == null ? GameLifecycle.UNSTARTED : lifecycle;
        tyrantId = tyrantId == null ? Optional.empty() : tyrantId;
        vigilanteId = vigilanteId == null ? Optional.empty() : vigilanteId;
        pendingTyrant = pendingTyrant == null ? Optional.empty() : pendingTyrant;
        pendingVigilante = pendingVigilante == null ? Optional.empty() : pendingVigilante;
        pausedAt = pausedAt == null ? Optional.empty() : pausedAt;
        accumulatedPausedTime = accumulatedPausedTime == null ? Duration.ZERO : accumulatedPausedTime;
        purchases = purchases == null ? Set.of() : Set.copyOf(purchases);
        claimedArmor = claimedArmor == null ? Set.of() : Set.copyOf(claimedArmor);
        // Optional equality compares contents, so two equal present ids fail. Both being empty is
        // allowed because tyrantId must be present for the check to apply.
        if (tyrantId.isPresent() && tyrantId.equals(vigilanteId)) {
            throw new IllegalArgumentException("Tyrant and Vigilante must be different players");
        }
        // Negative level or choice counts are refused, which is why callers that decrement choices
        // first check for zero.
        if (tyrantLevel < 0 || unspentChoices < 0) {
            throw new IllegalArgumentException("progression values must not be negative");
        }
        if (accumulatedPausedTime.isNegative()) {
            throw new IllegalArgumentException("accumulated paused time must not be negative");
        }
        // Ties pausedAt to PAUSED in both directions; resume depends on this to measure the paused
        // span.
        if ((lifecycle == GameLifecycle.PAUSED) != pausedAt.isPresent()) {
            throw new IllegalArgumentException("pausedAt must be present exactly while paused");
        }
    }

    /** Creates state with no claimed armor. */
    public GameState(
            GameLifecycle lifecycle,
            Optional<UUID> tyrantId,
            Optional<UUID> vigilanteId,
            Optional<PendingSelection> pendingTyrant,
            Optional<PendingSelection> pendingVigilante,
            Optional<Instant> pausedAt,
            Duration accumulatedPausedTime,
            int tyrantLevel,
            int unspentChoices,
            Set<TyrantUnlock> purchases) {
        this(
                lifecycle,
                tyrantId,
                vigilanteId,
                pendingTyrant,
                pendingVigilante,
                pausedAt,
                accumulatedPausedTime,
                tyrantLevel,
                unspentChoices,
                purchases,
                Set.of());
    }

    /**
     * Unlike a freshly started game, the empty state has zero unspent choices and is UNSTARTED.
     */
    public static GameState empty() {
        return new GameState(
                GameLifecycle.UNSTARTED,
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                Duration.ZERO,
                0,
                0,
                Set.of(),
                Set.of());
    }
}
