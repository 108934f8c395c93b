/*
 * Decides opting out and back in as pure functions: each call takes the current records and
 * returns a result holding the new or unchanged player, which the caller must store. Opting out
 * stamps a time one cooldown after now, and opting in is refused until that time has passed, then
 * clears it.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

/** Opting out of the game, and back in once the cooldown has passed. */
public final class ParticipationService {
    private final Duration cooldown;

    public ParticipationService(Duration cooldown) {
        this.cooldown = cooldown;
    }

    /** A role holder must relinquish first; opting out stays in force until the player opts in. */
    public ParticipationResult optOut(GameState game, PlayerState player, Instant now) {
        // Checked first, so a role holder is refused with MUST_RELINQUISH_ROLE before any other
        // answer.
        if (game.tyrantId().equals(Optional.of(player.playerId()))
                || game.vigilanteId().equals(Optional.of(player.playerId()))) {
            return new ParticipationResult(ParticipationStatus.MUST_RELINQUISH_ROLE, player);
        }
        if (player.optedOutUntil().isPresent()) {
            return new ParticipationResult(ParticipationStatus.ALREADY_OPTED_OUT, player);
        }
        return new ParticipationResult(ParticipationStatus.OPTED_OUT, withOptOut(player, Optional.of(now.plus(cooldown))));
    }

    public ParticipationResult optIn(PlayerState player, Instant now) {
        if (player.optedOutUntil().isEmpty()) {
            return new ParticipationResult(ParticipationStatus.ALREADY_OPTED_IN, player);
        }
        // Strictly after, so opting in at exactly the stored instant succeeds; e.g. opted out at
        // noon with a one-hour cooldown, 12:59 is refused and 13:00 is allowed.
        if (player.optedOutUntil().orElseThrow().isAfter(now)) {
            return new ParticipationResult(ParticipationStatus.COOLDOWN_ACTIVE, player);
        }
        return new ParticipationResult(ParticipationStatus.OPTED_IN, withOptOut(player, Optional.empty()));
    }

    private static PlayerState withOptOut(PlayerState player, Optional<Instant> optedOutUntil) {
        return new PlayerState(
                player.playerId(),
                player.latestName(),
                player.lastLogin(),
                optedOutUntil,
                player.tyrantClass(),
                player.followerOf(),
                player.cooldownEnds(),
                player.readyAbilityItems(),
                player.capturedMobs());
    }
}
