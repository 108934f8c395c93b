package games.dmg.spigottyrant;

/** Abilities with a stored cooldown. */
public enum Ability {
    /**
     * Each constant is a key of a player's cooldownEnds map.
     */
    ROSTER_INTELLIGENCE
}
