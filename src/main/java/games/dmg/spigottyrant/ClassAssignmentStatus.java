package games.dmg.spigottyrant;

/** Outcome of a class assignment; only ASSIGNED changes any player. */
public enum ClassAssignmentStatus {
    /**
     * Only this status returns a new map; the others return the input map.
     */
    ASSIGNED,
    GAME_NOT_RUNNING,
    NOT_TYRANT,
    UNLOCK_NOT_PURCHASED,
    TARGET_HOLDS_ROLE,
    TARGET_OPTED_OUT,
    TARGET_HAS_OTHER_CLASS
}
