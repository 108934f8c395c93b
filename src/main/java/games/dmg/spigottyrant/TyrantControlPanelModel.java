/*
 * Holds the data the Tyrant control panel shows. create works out each unlock's availability, the
 * name holding each of three classes and the time left on roster intelligence from game and player
 * state. The query methods derive the purchased unlocks from the availability map and decide
 * whether an armor piece can still be claimed. The compact constructor copies every collection, so
 * a model never changes after creation.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public record TyrantControlPanelModel(
        int level,
        int unspentChoices,
        Map<TyrantUnlock, UnlockAvailability> unlocks,
        Set<TyrantArmorPiece> claimedArmor,
        Map<TyrantClass, String> classHolders,
        Duration intelligenceCooldown
) {
    public TyrantControlPanelModel {
        // Map.copyOf and Set.copyOf give unmodifiable copies and throw on null keys, values or
        // elements.
        unlocks = Map.copyOf(unlocks);
        claimedArmor = Set.copyOf(claimedArmor);
        classHolders = Map.copyOf(classHolders);
    }

    public Set<TyrantUnlock> purchasedUnlocks() {
        return unlocks.entrySet().stream()
                .filter(entry -> entry.getValue() == UnlockAvailability.PURCHASED)
                .map(Map.Entry::getKey)
                .collect(Collectors.toUnmodifiableSet());
    }

    public boolean allStandardUnlocksPurchased() {
        // Armor claims open only after every unlock constant is marked purchased.
        return purchasedUnlocks().size() == TyrantUnlock.values().length;
    }

    public boolean armorAvailable(TyrantArmorPiece piece) {
        // Example: with every unlock bought, one unspent choice and HELMET already claimed, HELMET
        // gives false and BOOTS gives true.
        return allStandardUnlocksPurchased() && unspentChoices > 0 && !claimedArmor.contains(piece);
    }

    public static TyrantControlPanelModel create(
            GameState game,
            PlayerState tyrant,
            Map<UUID, PlayerState> players,
            Instant now
    ) {
        Map<TyrantUnlock, UnlockAvailability> unlocks = new EnumMap<>(TyrantUnlock.class);
        for (TyrantUnlock unlock : TyrantUnlock.values()) {
            UnlockAvailability availability;
            if (game.purchases().contains(unlock)) {
                availability = UnlockAvailability.PURCHASED;
            } else if (game.lifecycle() == GameLifecycle.RUNNING && game.unspentChoices() > 0) {
                availability = UnlockAvailability.AVAILABLE;
            } else {
                availability = UnlockAvailability.UNAVAILABLE;
            }
            unlocks.put(unlock, availability);
        }
        Map<TyrantClass, String> holders = new EnumMap<>(TyrantClass.class);
        // Only these three classes are listed. If several players hold one, the first found in the
        // map's iteration order is shown.
        for (TyrantClass tyrantClass : new TyrantClass[] {TyrantClass.ASSASSIN, TyrantClass.FIXER, TyrantClass.TAMER}) {
            String holder = players.values().stream()
                    .filter(player -> player.tyrantClass() == tyrantClass)
                    .map(PlayerState::latestName)
                    .findFirst()
                    .orElse("Unassigned");
            holders.put(tyrantClass, holder);
        }
        // A missing cooldown defaults to now, which is not after now, so it gives zero. Example:
        // if it ends at 10:30 and now is 10:00, the result is 30 minutes.
        Duration cooldown = tyrant.cooldownEnds().getOrDefault(Ability.ROSTER_INTELLIGENCE, now).isAfter(now)
                ? Duration.between(now, tyrant.cooldownEnds().get(Ability.ROSTER_INTELLIGENCE))
                : Duration.ZERO;
        return new TyrantControlPanelModel(game.tyrantLevel(), game.unspentChoices(), unlocks, game.claimedArmor(),
                holders, cooldown);
    }
}
