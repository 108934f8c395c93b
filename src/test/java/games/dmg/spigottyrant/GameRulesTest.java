/*
 * Calls the rule services directly, without a server, on GameState and PlayerState values built
 * from fixed ids and one fixed instant, then checks the status each call returns. The check-order
 * tests pass input that fails several checks at once and remove one failure per assertion, so each
 * status shows which check runs before the rest. Other tests pin the time edges: which deadlines
 * are inclusive, how resume shifts every stored instant by the pause, what succession resets, and
 * how a state file with missing fields loads.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: which check wins, and the edges of time and succession. */
class GameRulesTest {
    /**
     * Random per run; the tests only need the three ids to differ.
     */
    static final UUID TYRANT = UUID.randomUUID();
    static final UUID VIGILANTE = UUID.randomUUID();
    static final UUID OTHER = UUID.randomUUID();
    /**
     * Every deadline in these tests is an exact offset from this instant, so edge cases can be hit
     * to the nanosecond.
     */
    static final Instant NOW = Instant.parse("2026-12-01T12:00:00Z");
    static final Set<TyrantUnlock> ALL = EnumSet.allOf(TyrantUnlock.class);

    /**
     * Seats TYRANT and VIGILANTE at tyrant level 3, with no pending selections. pausedAt is set to
     * NOW only when the lifecycle is PAUSED, and is empty otherwise.
     */
    static GameState game(GameLifecycle lifecycle, int choices, Set<TyrantUnlock> purchases, Set<TyrantArmorPiece> armor) {
        return new GameState(lifecycle, Optional.of(TYRANT), Optional.of(VIGILANTE), Optional.empty(), Optional.empty(),
                Optional.ofNullable(lifecycle == GameLifecycle.PAUSED ? NOW : null), Duration.ZERO, 3, choices, purchases, armor);
    }

    static GameState running(int choices, Set<TyrantUnlock> purchases) {
        return game(GameLifecycle.RUNNING, choices, purchases, Set.of());
    }

    /**
     * The player logged in at NOW and has a ROSTER_INTELLIGENCE cooldown ending 60 s later, which
     * the cooldown and resume tests depend on.
     */
    static PlayerState player(UUID id, TyrantClass tyrantClass, Optional<Instant> optedOutUntil, Optional<UUID> followerOf) {
        return new PlayerState(id, id.toString(), Optional.of(NOW), optedOutUntil, tyrantClass, followerOf,
                Map.of(Ability.ROSTER_INTELLIGENCE, NOW.plusSeconds(60)), Set.of(), List.of());
    }

    /**
     * Passes null for every field after lastLogin; the tests that use it expect a player who is
     * opted in, holds no class and follows no one.
     */
    static PlayerState player(UUID id) {
        return new PlayerState(id, "p", Optional.of(NOW), null, null, null, null, null, null);
    }

    @Test
    void purchaseChecksRunInOrderAndKeepClaimedArmor() {
        var progression = new TyrantProgressionService();
        var paused = game(GameLifecycle.PAUSED, 0, ALL, Set.of());
        // Here the caller is not the Tyrant, every unlock is owned and no choices are left, yet
        // the paused lifecycle is reported first.
        assertEquals(PurchaseStatus.GAME_NOT_RUNNING, progression.purchase(paused, OTHER, TyrantUnlock.TAMER).status());
        assertEquals(PurchaseStatus.NOT_TYRANT, progression.purchase(running(0, ALL), OTHER, TyrantUnlock.TAMER).status());
        // All unlocks are owned and no choices remain; ALREADY_PURCHASED wins over NO_CHOICES.
        assertEquals(PurchaseStatus.ALREADY_PURCHASED, progression.purchase(running(0, ALL), TYRANT, TyrantUnlock.TAMER).status());
        assertEquals(PurchaseStatus.NO_CHOICES, progression.purchase(running(0, Set.of()), TYRANT, TyrantUnlock.TAMER).status());
        var armored = game(GameLifecycle.RUNNING, 2, Set.of(), Set.of(TyrantArmorPiece.BOOTS));
        // Buying with 2 choices leaves 1 and keeps the helmet-free armor set {BOOTS} as it was.
        var bought = progression.purchase(armored, TYRANT, TyrantUnlock.TAMER).state();
        assertEquals(Set.of(TyrantArmorPiece.BOOTS), bought.claimedArmor());
        assertEquals(1, bought.unspentChoices());
        assertEquals(Set.of(TyrantUnlock.TAMER), bought.purchases());
    }

    @Test
    void armorClaimChecksRunInOrder() {
        var armor = new TyrantArmorService();
        var helmet = Set.of(TyrantArmorPiece.HELMET);
        assertEquals(ArmorClaimStatus.GAME_NOT_RUNNING,
                armor.claim(game(GameLifecycle.PAUSED, 0, Set.of(), helmet), VIGILANTE, TyrantArmorPiece.HELMET).status());
        assertEquals(ArmorClaimStatus.NOT_TYRANT, armor.claim(running(0, Set.of()), VIGILANTE, TyrantArmorPiece.HELMET).status());
        // Only STRENGTH is owned and no choices remain; UNLOCKS_INCOMPLETE is reported before
        // NO_CHOICES.
        assertEquals(ArmorClaimStatus.UNLOCKS_INCOMPLETE,
                armor.claim(running(0, EnumSet.of(TyrantUnlock.STRENGTH)), TYRANT, TyrantArmorPiece.HELMET).status());
        // With no choices and the helmet already claimed, NO_CHOICES comes first; with one choice,
        // ALREADY_CLAIMED is the result.
        assertEquals(ArmorClaimStatus.NO_CHOICES,
                armor.claim(game(GameLifecycle.RUNNING, 0, ALL, helmet), TYRANT, TyrantArmorPiece.HELMET).status());
        assertEquals(ArmorClaimStatus.ALREADY_CLAIMED,
                armor.claim(game(GameLifecycle.RUNNING, 1, ALL, helmet), TYRANT, TyrantArmorPiece.HELMET).status());
    }

    @Test
    void assignmentChecksRunInOrder() {
        var assignments = new ClassAssignmentService();
        var optedOut = Optional.of(NOW);
        // Both targets hold FIXER and are opted out until NOW, so a later check can surface only
        // once an earlier one passes.
        Map<UUID, PlayerState> players = Map.of(
                VIGILANTE, player(VIGILANTE, TyrantClass.FIXER, optedOut, Optional.empty()),
                OTHER, player(OTHER, TyrantClass.FIXER, optedOut, Optional.empty()));
        var game = running(0, ALL);
        assertEquals(ClassAssignmentStatus.GAME_NOT_RUNNING, assignments.assign(game(GameLifecycle.PAUSED, 0, ALL, Set.of()),
                players, TYRANT, OTHER, TyrantClass.TAMER, NOW).status());
        assertEquals(ClassAssignmentStatus.NOT_TYRANT, assignments.assign(game, players, OTHER, OTHER, TyrantClass.TAMER, NOW).status());
        // Only FIXER is owned, so asking for TAMER fails on the unlock.
        assertEquals(ClassAssignmentStatus.UNLOCK_NOT_PURCHASED,
                assignments.assign(running(0, Set.of(TyrantUnlock.FIXER)), players, TYRANT, OTHER, TyrantClass.TAMER, NOW).status());
        // NONE counts as an unpurchased unlock even with every unlock owned, so it cannot be
        // assigned.
        assertEquals(ClassAssignmentStatus.UNLOCK_NOT_PURCHASED,
                assignments.assign(game, players, TYRANT, OTHER, TyrantClass.NONE, NOW).status());
        // VIGILANTE is also opted out, so holding a role is checked first.
        assertEquals(ClassAssignmentStatus.TARGET_HOLDS_ROLE,
                assignments.assign(game, players, TYRANT, VIGILANTE, TyrantClass.TAMER, NOW).status());
        // The call time equals optedOutUntil, and the target still counts as opted out for
        // assignment.
        assertEquals(ClassAssignmentStatus.TARGET_OPTED_OUT,
                assignments.assign(game, players, TYRANT, OTHER, TyrantClass.TAMER, NOW).status());
        var inClass = Map.of(OTHER, player(OTHER, TyrantClass.FIXER, Optional.empty(), Optional.empty()));
        assertEquals(ClassAssignmentStatus.TARGET_HAS_OTHER_CLASS,
                assignments.assign(game, inClass, TYRANT, OTHER, TyrantClass.TAMER, NOW).status());
        // Assigning the class the target already holds succeeds, and the target is not reported as
        // its own previous holder.
        var again = assignments.assign(game, inClass, TYRANT, OTHER, TyrantClass.FIXER, NOW);
        assertEquals(ClassAssignmentStatus.ASSIGNED, again.status());
        assertEquals(Optional.empty(), again.previousHolderId());
    }

    @Test
    void participationChecksRoleBeforeOptOutAndCooldownUntilItsEnd() {
        var participation = new ParticipationService(Duration.ofDays(7));
        var until = Optional.of(NOW);
        var vigilante = player(VIGILANTE, TyrantClass.NONE, until, Optional.empty());
        // The Vigilante is opted out too, but the role check comes first.
        assertEquals(ParticipationStatus.MUST_RELINQUISH_ROLE, participation.optOut(running(0, ALL), vigilante, NOW).status());
        var optedOut = player(OTHER, TyrantClass.NONE, until, Optional.empty());
        assertEquals(ParticipationStatus.ALREADY_OPTED_OUT, participation.optOut(running(0, ALL), optedOut, NOW).status());
        var out = participation.optOut(running(0, ALL), player(OTHER), NOW);
        // Opting out at NOW with a 7-day cooldown sets the end to NOW plus 7 days.
        assertEquals(Optional.of(NOW.plus(Duration.ofDays(7))), out.player().optedOutUntil());
        assertEquals(ParticipationStatus.ALREADY_OPTED_IN, participation.optIn(player(OTHER), NOW).status());
        // The cooldown end is inclusive for opting back in: one nanosecond before NOW is refused,
        // while exactly NOW is allowed.
        assertEquals(ParticipationStatus.COOLDOWN_ACTIVE, participation.optIn(optedOut, NOW.minusNanos(1)).status());
        var in = participation.optIn(optedOut, NOW);
        assertEquals(ParticipationStatus.OPTED_IN, in.status());
        assertEquals(Optional.empty(), in.player().optedOutUntil());
    }

    @Test
    void intelligenceChecksRunInOrderAndCountsTheVigilantesFollowers() {
        var abilities = new TyrantAbilityService(Duration.ofHours(24));
        var tyrant = player(TYRANT, TyrantClass.NONE, Optional.empty(), Optional.empty());
        // OTHER follows VIGILANTE and TYRANT follows OTHER; the activation below expects a member
        // count of 2 from this map.
        Map<UUID, PlayerState> players = Map.of(
                OTHER, player(OTHER, TyrantClass.NONE, Optional.empty(), Optional.of(VIGILANTE)),
                TYRANT, player(TYRANT, TyrantClass.NONE, Optional.empty(), Optional.of(OTHER)));
        assertEquals(AbilityUseStatus.GAME_NOT_RUNNING,
                abilities.useIntelligence(game(GameLifecycle.PAUSED, 0, ALL, Set.of()), tyrant, players, NOW).status());
        // A non-Tyrant with nothing owned gets NOT_TYRANT before NOT_PURCHASED.
        assertEquals(AbilityUseStatus.NOT_TYRANT, abilities.useIntelligence(running(0, Set.of()), player(OTHER), players, NOW).status());
        assertEquals(AbilityUseStatus.NOT_PURCHASED, abilities.useIntelligence(running(0, Set.of()), tyrant, players, NOW).status());
        // The cooldown from player() ends at NOW plus 60 s, so a use at NOW is refused; a use at
        // exactly that end succeeds.
        assertEquals(AbilityUseStatus.ON_COOLDOWN, abilities.useIntelligence(running(0, ALL), tyrant, players, NOW).status());
        var used = abilities.useIntelligence(running(0, ALL), tyrant, players, NOW.plusSeconds(60));
        assertEquals(AbilityUseStatus.ACTIVATED, used.status());
        assertEquals(2, used.memberCount());
        // The new cooldown runs 24 h from the activation time: NOW plus 60 s plus 24 h.
        assertEquals(NOW.plusSeconds(60).plus(Duration.ofHours(24)), used.tyrant().cooldownEnds().get(Ability.ROSTER_INTELLIGENCE));
    }

    @Test
    void relinquishmentNeedsARunningGameAndReleasesTheVigilantesFollowers() {
        var succession = new TyrantSuccessionService();
        // Relinquishment and inactivity maintenance share one succession service; the 7-day window
        // only matters to maintenance.
        var relinquishment = new RoleRelinquishmentService(succession, new RoleMaintenanceService(succession, Duration.ofDays(7)));
        Map<UUID, PlayerState> players = Map.of(OTHER, player(OTHER, TyrantClass.TAMER, Optional.empty(), Optional.of(VIGILANTE)));
        var paused = new PersistentState(game(GameLifecycle.PAUSED, 0, ALL, Set.of()), players);
        assertEquals(RelinquishmentStatus.GAME_NOT_RUNNING, relinquishment.relinquish(paused, TYRANT, Set.of(), NOW).status());
        var running = new PersistentState(running(0, ALL), players);
        // OTHER holds the TAMER class but no seat, and a class alone does not count as a role.
        assertEquals(RelinquishmentStatus.NO_ROLE, relinquishment.relinquish(running, OTHER, Set.of(), NOW).status());
        var result = relinquishment.relinquish(running, VIGILANTE, Set.of(), NOW);
        assertEquals(RelinquishmentStatus.RELINQUISHED, result.status());
        assertEquals(Optional.empty(), result.state().game().vigilanteId());
        assertEquals(Optional.of(TYRANT), result.state().game().tyrantId());
        // The Vigilante leaving clears its followers' follower links but leaves their classes
        // alone.
        assertEquals(Optional.empty(), result.state().players().get(OTHER).followerOf());
        assertEquals(TyrantClass.TAMER, result.state().players().get(OTHER).tyrantClass());
    }

    @Test
    void successionRestartsTheReign() {
        // This is a reign at level 3 with 2 choices, every unlock and a claimed helmet, so each
        // reset field starts away from its reset value.
        var state = new PersistentState(game(GameLifecycle.RUNNING, 2, ALL, Set.of(TyrantArmorPiece.HELMET)),
                Map.of(OTHER, player(OTHER, TyrantClass.ASSASSIN, Optional.empty(), Optional.empty())));
        var next = new TyrantSuccessionService().succeed(state, Optional.of(VIGILANTE));
        assertEquals(Optional.of(VIGILANTE), next.game().tyrantId());
        // The promoted Vigilante leaves the Vigilante seat empty instead of holding both roles.
        assertEquals(Optional.empty(), next.game().vigilanteId());
        // Compared as one list, so a failure shows all four reset values together.
        assertEquals(List.of(0, 1, Set.of(), Set.of()), List.of(next.game().tyrantLevel(), next.game().unspentChoices(),
                next.game().purchases(), next.game().claimedArmor()));
        assertEquals(TyrantClass.NONE, next.players().get(OTHER).tyrantClass());
    }

    @Test
    void inactivityExpiresExactlyAtTheEndOfTheWindowAndNotWhilePaused() {
        var maintenance = new RoleMaintenanceService(new TyrantSuccessionService(), Duration.ofHours(2));
        var running = new PersistentState(running(0, ALL), Map.of(TYRANT, player(TYRANT)));
        // With a 2 h window measured from the last login at NOW, the Tyrant is kept one nanosecond
        // before NOW plus 7200 s and removed at exactly that instant.
        assertEquals(Optional.of(TYRANT), maintenance.maintain(running, NOW.plusSeconds(7200).minusNanos(1)).game().tyrantId());
        assertEquals(Optional.empty(), maintenance.maintain(running, NOW.plusSeconds(7200)).game().tyrantId());
        var paused = new PersistentState(game(GameLifecycle.PAUSED, 0, ALL, Set.of()), running.players());
        // The same instant in a paused game keeps the Tyrant, since expiry is skipped while
        // paused.
        assertEquals(Optional.of(TYRANT), maintenance.maintain(paused, NOW.plusSeconds(7200)).game().tyrantId());
    }

    @Test
    void resumeShiftsEveryDeadlineByThePauseAndRefusesAClockGoneBack() {
        var lifecycle = new GameLifecycleService();
        var current = game(GameLifecycle.PAUSED, 0, ALL, Set.of());
        // Paused at NOW with 1 min already accumulated and a pending Tyrant selection that expires
        // at NOW.
        var paused = new GameState(current.lifecycle(), current.tyrantId(), current.vigilanteId(),
                Optional.of(new PendingSelection(OTHER, NOW)), Optional.empty(), current.pausedAt(), Duration.ofMinutes(1),
                0, 0, Set.of());
        var state = new PersistentState(paused, Map.of(OTHER, player(OTHER, TyrantClass.NONE, Optional.of(NOW), Optional.empty())));
        // The resume comes 330 s after pausedAt, so every stored deadline moves forward by 330 s.
        var resumed = lifecycle.resume(state, NOW.plusSeconds(330));
        assertEquals(NOW.plusSeconds(330), resumed.game().pendingTyrant().orElseThrow().expiresAt());
        // 60 s accumulated before plus this 330 s pause gives 390 s.
        assertEquals(Duration.ofSeconds(390), resumed.game().accumulatedPausedTime());
        var other = resumed.players().get(OTHER);
        // The last login and the opt-out end move from NOW to NOW plus 330 s, and the cooldown
        // moves from NOW plus 60 s to NOW plus 390 s.
        assertEquals(List.of(NOW.plusSeconds(330), NOW.plusSeconds(330), NOW.plusSeconds(390)), List.of(other.lastLogin().orElseThrow(),
                other.optedOutUntil().orElseThrow(), other.cooldownEnds().get(Ability.ROSTER_INTELLIGENCE)));
        // A resume time earlier than pausedAt would make a negative pause, and it is refused with
        // an exception.
        assertThrows(IllegalArgumentException.class, () -> lifecycle.resume(state, NOW.minusSeconds(1)));
    }

    @Test
    void aStateFileWithoutSomeFieldsStillLoads(@TempDir File folder) throws Exception {
        // Writes only the lifecycle, tyrantId and unspentChoices for the game, and only the id and
        // name for the player, then checks the defaults used for the missing fields.
        Files.writeString(folder.toPath().resolve("state.json"), "{\"game\":{\"lifecycle\":\"RUNNING\",\"tyrantId\":\"" + TYRANT
                + "\",\"unspentChoices\":2},\"players\":{\"" + OTHER + "\":{\"playerId\":\"" + OTHER + "\",\"latestName\":\"Ann\"}}}");
        var loaded = new TyrantStateManager(folder);
        assertEquals(Optional.of(TYRANT), loaded.game().tyrantId());
        assertEquals(2, loaded.game().unspentChoices());
        assertEquals(TyrantClass.NONE, loaded.players().get(OTHER).tyrantClass());
        assertEquals(Optional.empty(), loaded.players().get(OTHER).optedOutUntil());
    }
}
