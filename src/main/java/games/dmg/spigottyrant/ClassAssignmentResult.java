package games.dmg.spigottyrant;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** The players after an assignment attempt, and who lost the class to the target, if anyone. */
public record ClassAssignmentResult(
        ClassAssignmentStatus status, Map<UUID, PlayerState> players, Optional<UUID> previousHolderId) {}
