/*
 * The outcomes of an armor claim: a successful claim, or the reason it was refused.
 */
package games.dmg.spigottyrant;

public enum ArmorClaimStatus
{
    CLAIMED,
    GAME_NOT_RUNNING,
    NOT_TYRANT,
    UNLOCKS_INCOMPLETE,
    NO_CHOICES,
    ALREADY_CLAIMED
}
