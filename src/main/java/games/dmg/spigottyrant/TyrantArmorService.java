/*
 * Decides whether the Tyrant may claim an armor piece. When allowed, it returns a game state with
 * the piece recorded and one choice spent. Every outcome comes back as an ArmorClaimResult, and
 * refusals carry the input state unchanged.
 */
package games.dmg.spigottyrant;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/** Applies Tyrant armor claims to the game state. */
public final class TyrantArmorService {
    /**
     * Checks run in a fixed order and the first failure wins: running game, claimant is the
     * Tyrant, every TyrantUnlock purchased, a choice left, piece not yet claimed. Example: with
     * two choices and HELMET claimed, claiming BOOTS leaves one choice and HELMET plus BOOTS.
     */
    public ArmorClaimResult claim(GameState state, UUID claimantId, TyrantArmorPiece piece) {
        if (state.lifecycle() != GameLifecycle.RUNNING) {
            return result(state, ArmorClaimStatus.GAME_NOT_RUNNING);
        }
        if (state.tyrantId().filter(claimantId::equals).isEmpty()) {
            return result(state, ArmorClaimStatus.NOT_TYRANT);
        }
        if (!state.purchases().containsAll(EnumSet.allOf(TyrantUnlock.class))) {
            return result(state, ArmorClaimStatus.UNLOCKS_INCOMPLETE);
        }
        if (state.unspentChoices() == 0) {
            return result(state, ArmorClaimStatus.NO_CHOICES);
        }
        if (state.claimedArmor().contains(piece)) {
            return result(state, ArmorClaimStatus.ALREADY_CLAIMED);
        }

        // A fresh EnumSet receives the old claims plus the new piece, so the input state's set is
        // never changed.
        Set<TyrantArmorPiece> claimed = EnumSet.noneOf(TyrantArmorPiece.class);
        claimed.addAll(state.claimedArmor());
        claimed.add(piece);
        GameState updated =
                new GameState(
                        state.lifecycle(),
                        state.tyrantId(),
                        state.vigilanteId(),
                        state.pendingTyrant(),
                        state.pendingVigilante(),
                        state.pausedAt(),
                        state.accumulatedPausedTime(),
                        state.tyrantLevel(),
                        state.unspentChoices() - 1,
                        state.purchases(),
                        claimed);
        return result(updated, ArmorClaimStatus.CLAIMED);
    }

    private static ArmorClaimResult result(GameState state, ArmorClaimStatus status) {
        return new ArmorClaimResult(state, status);
    }
}
