package games.dmg.spigottyrant;

/** The state after a relinquishment attempt, with its outcome. */
public record RelinquishmentResult(RelinquishmentStatus status, LifecycleState state) {}
