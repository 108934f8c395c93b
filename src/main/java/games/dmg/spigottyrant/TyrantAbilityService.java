/*
 * Runs the Tyrant's Roster Intelligence: once the game, role, purchase and cooldown checks pass,
 * it counts the Vigilante's side from the player records and returns a new Tyrant record with the
 * ability's cooldown restarted. Nothing is stored here; the caller must save the returned Tyrant.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** The Tyrant's Roster Intelligence, which counts the Vigilante's side. */
public final class TyrantAbilityService {
    private final Duration cooldown;

    public TyrantAbilityService(Duration cooldown) {
        this.cooldown = cooldown;
    }

    /**
     * Checks run in order and the first failure wins, returning the tyrant unchanged with a count
     * of zero; the members are the Vigilante and every player following the Vigilante.
     */
    public IntelligenceResult useIntelligence(
            GameState game, PlayerState tyrant, Map<UUID, PlayerState> players, Instant now) {
        AbilityUseStatus refusal = null;
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            refusal = AbilityUseStatus.GAME_NOT_RUNNING;
        } else if (!game.tyrantId().equals(Optional.of(tyrant.playerId()))) {
            refusal = AbilityUseStatus.NOT_TYRANT;
        } else if (!game.purchases().contains(TyrantUnlock.ROSTER_INTELLIGENCE)) {
            refusal = AbilityUseStatus.NOT_PURCHASED;
        } else if (tyrant.cooldownEnds().getOrDefault(Ability.ROSTER_INTELLIGENCE, now).isAfter(now)) {
            refusal = AbilityUseStatus.ON_COOLDOWN;
        }
        if (refusal != null) {
            return new IntelligenceResult(refusal, tyrant, 0);
        }
        // With no Vigilante the count is zero; otherwise the Vigilante counts as one plus each
        // follower, so two followers give 3.
        int members = game.vigilanteId()
                .map(vigilante -> 1 + (int) players.values().stream()
                        .filter(player -> player.followerOf().equals(Optional.of(vigilante)))
                        .count())
                .orElse(0);
        // A fresh map because the record's map is unmodifiable; other abilities' cooldowns carry
        // over and only this one's end is overwritten.
        Map<Ability, Instant> cooldowns = new EnumMap<>(Ability.class);
        cooldowns.putAll(tyrant.cooldownEnds());
        cooldowns.put(Ability.ROSTER_INTELLIGENCE, now.plus(cooldown));
        PlayerState updated =
                new PlayerState(
                        tyrant.playerId(),
                        tyrant.latestName(),
                        tyrant.lastLogin(),
                        tyrant.optedOutUntil(),
                        tyrant.tyrantClass(),
                        tyrant.followerOf(),
                        cooldowns,
                        tyrant.readyAbilityItems(),
                        tyrant.capturedMobs());
        return new IntelligenceResult(AbilityUseStatus.ACTIVATED, updated, members);
    }
}
