/*
 * Pairs the game state after an armor claim with the claim's outcome.
 */
package games.dmg.spigottyrant;

public record ArmorClaimResult(GameState state, ArmorClaimStatus status) {}
