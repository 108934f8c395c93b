/*
 * Changes the Tyrant's level, unspent choices and purchased unlocks, always by returning a new
 * GameState rather than touching stored state. A purchase spends one choice on one unlock; a
 * granted point adds one level and one choice. Both build their result through progressed, which
 * copies every other field.
 */
package games.dmg.spigottyrant;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/** Spends and grants the Tyrant's unlock choices. */
public final class TyrantProgressionService {
    public PurchaseResult purchase(GameState state, UUID playerId, TyrantUnlock unlock) {
        if (state.lifecycle() != GameLifecycle.RUNNING) {
            return new PurchaseResult(state, PurchaseStatus.GAME_NOT_RUNNING);
        }
        if (state.tyrantId().filter(playerId::equals).isEmpty()) {
            return new PurchaseResult(state, PurchaseStatus.NOT_TYRANT);
        }
        if (state.purchases().contains(unlock)) {
            return new PurchaseResult(state, PurchaseStatus.ALREADY_PURCHASED);
        }
        // Checked after the duplicate test, so re-buying an owned unlock with no choices left
        // reports ALREADY_PURCHASED.
        if (state.unspentChoices() == 0) {
            return new PurchaseResult(state, PurchaseStatus.NO_CHOICES);
        }
        // A new set with the new unlock plus the old ones, leaving the given state's set as it
        // was; e.g. 2 choices with STRENGTH owned, buying RESISTANCE gives 1 choice and both
        // unlocks.
        Set<TyrantUnlock> purchases = EnumSet.of(unlock);
        purchases.addAll(state.purchases());
        return new PurchaseResult(
                progressed(state, state.tyrantLevel(), state.unspentChoices() - 1, purchases),
                PurchaseStatus.PURCHASED);
    }

    /** One level and one unspent choice for the Tyrant of a running game. */
    public GameState grantPoint(GameState state) {
        // Unlike purchase, a refusal here throws instead of returning a status.
        if (state.lifecycle() != GameLifecycle.RUNNING || state.tyrantId().isEmpty()) {
            throw new IllegalStateException("only a running game with a Tyrant can gain a point");
        }
        return progressed(state, state.tyrantLevel() + 1, state.unspentChoices() + 1, state.purchases());
    }

    /** Copies everything but the progression, claimed armor included. */
    private static GameState progressed(GameState state, int level, int choices, Set<TyrantUnlock> purchases) {
        return new GameState(
                state.lifecycle(),
                state.tyrantId(),
                state.vigilanteId(),
                state.pendingTyrant(),
                state.pendingVigilante(),
                state.pausedAt(),
                state.accumulatedPausedTime(),
                level,
                choices,
                purchases,
                state.claimedArmor());
    }
}
