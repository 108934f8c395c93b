package games.dmg.spigottyrant;

/** Pairs the game state after a purchase attempt with the outcome of that attempt. */
public record PurchaseResult(GameState state, PurchaseStatus status) {}
