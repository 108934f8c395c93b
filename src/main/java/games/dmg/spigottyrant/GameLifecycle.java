package games.dmg.spigottyrant;

/** Where the game stands; only a RUNNING game accepts purchases, claims and assignments. */
public enum GameLifecycle {
    UNSTARTED,
    RUNNING,
    /**
     * A paused game refuses the same actions an unstarted one does.
     */
    PAUSED
}
