package games.dmg.spigottyrant;

/** Outcome of an unlock purchase; only PURCHASED spends a choice. */
public enum PurchaseStatus {
    PURCHASED,
    GAME_NOT_RUNNING,
    NOT_TYRANT,
    ALREADY_PURCHASED,
    /**
     * The Tyrant has no unspent choices left to spend.
     */
    NO_CHOICES
}
