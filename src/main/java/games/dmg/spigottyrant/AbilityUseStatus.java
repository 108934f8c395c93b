package games.dmg.spigottyrant;

/** Outcome of using an ability; only ACTIVATED starts its cooldown. */
public enum AbilityUseStatus {
    /**
     * The only status whose result carries an updated Tyrant and a real count.
     */
    ACTIVATED,
    GAME_NOT_RUNNING,
    NOT_TYRANT,
    NOT_PURCHASED,
    ON_COOLDOWN
}
