package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.UUID;

/** A candidate offered a role until the selection expires. */
public record PendingSelection(UUID candidateId, Instant expiresAt) {}
