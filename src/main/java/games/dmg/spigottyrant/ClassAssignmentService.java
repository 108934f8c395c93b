package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** Lets the Tyrant give one player each class whose unlock was purchased. */
public final class ClassAssignmentService {
    /**
     * Checks run in order and the first failure wins, returning the players unchanged; the
     * target's record must already be in the map.
     */
    public ClassAssignmentResult assign(
            GameState game,
            Map<UUID, PlayerState> players,
            UUID tyrantId,
            UUID targetId,
            TyrantClass tyrantClass,
            Instant now) {
        PlayerState target = players.get(targetId);
        ClassAssignmentStatus refusal = null;
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            refusal = ClassAssignmentStatus.GAME_NOT_RUNNING;
        } else if (game.tyrantId().filter(tyrantId::equals).isEmpty()) {
            refusal = ClassAssignmentStatus.NOT_TYRANT;
        } else if (tyrantClass == TyrantClass.NONE
                || !game.purchases().contains(TyrantUnlock.valueOf(tyrantClass.name()))) {
            // NONE has no unlock; the class unlocks share their names with the classes.
            refusal = ClassAssignmentStatus.UNLOCK_NOT_PURCHASED;
        } else if (game.tyrantId().equals(Optional.of(targetId)) || game.vigilanteId().equals(Optional.of(targetId))) {
            // Role holders cannot take a class, so the Tyrant cannot assign one to itself.
            refusal = ClassAssignmentStatus.TARGET_HOLDS_ROLE;
        } else if (target.optedOutUntil().isPresent()) {
            // Any opt-out blocks, even one whose cooldown has passed, until the player opts in.
            refusal = ClassAssignmentStatus.TARGET_OPTED_OUT;
        } else if (target.tyrantClass() != TyrantClass.NONE && target.tyrantClass() != tyrantClass) {
            // Giving the target the class it already holds passes and leaves it in place.
            refusal = ClassAssignmentStatus.TARGET_HAS_OTHER_CLASS;
        }
        if (refusal != null) {
            return new ClassAssignmentResult(refusal, players, Optional.empty());
        }

        // Each class has one holder, so whoever else held it drops to NONE.
        Map<UUID, PlayerState> updated = new HashMap<>(players);
        Optional<UUID> previousHolder = Optional.empty();
        // Scans the original map while writing to the copy; if several held the class, only one of
        // them is reported.
        for (PlayerState player : players.values()) {
            if (player.tyrantClass() == tyrantClass && !player.playerId().equals(targetId)) {
                previousHolder = Optional.of(player.playerId());
                updated.put(player.playerId(), withClass(player, TyrantClass.NONE));
            }
        }
        // Put last, so the target's entry wins over anything written in the loop.
        updated.put(targetId, withClass(target, tyrantClass));
        return new ClassAssignmentResult(ClassAssignmentStatus.ASSIGNED, updated, previousHolder);
    }

    /**
     * Copies every field but the class.
     */
    static PlayerState withClass(PlayerState player, TyrantClass tyrantClass) {
        return new PlayerState(
                player.playerId(),
                player.latestName(),
                player.lastLogin(),
                player.optedOutUntil(),
                tyrantClass,
                player.followerOf(),
                player.cooldownEnds(),
                player.readyAbilityItems(),
                player.capturedMobs());
    }
}
