package games.dmg.spigottyrant;

/** The class the Tyrant gave a player; NONE means no class. */
public enum TyrantClass {
    /**
     * Default for missing saved values; it has no unlock and no item.
     */
    NONE,
    ASSASSIN,
    FIXER,
    TAMER
}
