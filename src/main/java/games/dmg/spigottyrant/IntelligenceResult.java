package games.dmg.spigottyrant;

/** The Tyrant after using Roster Intelligence, and how many stand on the Vigilante's side. */
public record IntelligenceResult(AbilityUseStatus status, PlayerState tyrant, int memberCount) {}
