package games.dmg.spigottyrant;

/** Outcome of opting out or in; only OPTED_OUT and OPTED_IN change the player. */
public enum ParticipationStatus {
    OPTED_OUT,
    OPTED_IN,
    /**
     * Returned to the Tyrant or Vigilante, who must give up the role first.
     */
    MUST_RELINQUISH_ROLE,
    ALREADY_OPTED_OUT,
    ALREADY_OPTED_IN,
    COOLDOWN_ACTIVE
}
