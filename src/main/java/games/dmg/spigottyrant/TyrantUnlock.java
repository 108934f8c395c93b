package games.dmg.spigottyrant;

/**
 * Reign unlocks in menu slot order; the class unlocks share their names with TyrantClass.
 */
public enum TyrantUnlock {
    /**
     * Reordering these constants moves their menu slots. Renaming one breaks the match with
     * TyrantClass.
     */
    STRENGTH,
    RESISTANCE,
    ROSTER_INTELLIGENCE,
    ASSASSIN,
    FIXER,
    TAMER
}
