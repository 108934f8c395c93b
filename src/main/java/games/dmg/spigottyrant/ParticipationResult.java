package games.dmg.spigottyrant;

/** The player after a participation change attempt, with its outcome. */
public record ParticipationResult(ParticipationStatus status, PlayerState player) {}
