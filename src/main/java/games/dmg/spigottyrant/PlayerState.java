package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** What the game keeps about one player, whether online or not. */
public record PlayerState(
        UUID playerId,
        String latestName,
        Optional<Instant> lastLogin,
        Optional<Instant> optedOutUntil,
        TyrantClass tyrantClass,
        Optional<UUID> followerOf,
        Map<Ability, Instant> cooldownEnds,
        Set<Ability> readyAbilityItems,
        List<String> capturedMobs) {
    /**
     * Nulls become empty defaults, as in GameState, so older saved data may omit a field; the
     * collections are copied into unmodifiable ones.
     */
    public PlayerState {
        lastLogin = lastLogin == null ? Optional.empty() : lastLogin;
        optedOutUntil = optedOutUntil == null ? Optional.empty() : optedOutUntil;
        // A missing class reads as NONE, so callers never see a null class.
        tyrantClass = tyrantClass == null ? TyrantClass.NONE : tyrantClass;
        followerOf = followerOf == null ? Optional.empty() : followerOf;
        // The copies detach the record from the caller's collections; Map.copyOf and Set.copyOf
        // reject null entries.
        cooldownEnds = cooldownEnds == null ? Map.of() : Map.copyOf(cooldownEnds);
        readyAbilityItems = readyAbilityItems == null ? Set.of() : Set.copyOf(readyAbilityItems);
        capturedMobs = capturedMobs == null ? List.of() : List.copyOf(capturedMobs);
    }
}
