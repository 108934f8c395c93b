package games.dmg.spigottyrant;

/** Outcome of giving up a role. */
public enum RelinquishmentStatus {
    RELINQUISHED,
    GAME_NOT_RUNNING,
    /**
     * Neither Tyrant nor Vigilante; the state comes back unchanged.
     */
    NO_ROLE
}
