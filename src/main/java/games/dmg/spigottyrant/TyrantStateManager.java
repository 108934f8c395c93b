/*
 * Owns the one live copy of the game and the player records, which the rest of the plugin reads
 * and changes through it, and writes them to state.json. Every change path compares old and new
 * values and raises a dirty flag, so saveIfDirty writes only after a real change and then clears
 * it. Readers of the players get unmodifiable copies from players() and snapshot().
 */
package games.dmg.spigottyrant;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.UnaryOperator;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/** Holds the live game and player records and saves them as one JSON file. */
public final class TyrantStateManager {
    /**
     * Shared with ArenaLocationStore; the modules let it read and write Optional and Instant
     * fields, and dates are written as ISO text rather than numbers.
     */
    static final ObjectMapper JSON = new ObjectMapper()
            .registerModule(new Jdk8Module())
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

    private final File file;
    private GameState game = GameState.empty();
    private Map<UUID, PlayerState> players = new HashMap<>();
    private boolean dirty;

    /** Loads the state saved in the data folder; with no file yet the game is empty. */
    public TyrantStateManager(File dataFolder) {
        this.file = new File(dataFolder, "state.json");
        if (file.isFile()) {
            try {
                // replaceState marks the state dirty, so the flag is cleared right after: a
                // freshly loaded file needs no save.
                replaceState(JSON.readValue(file, LifecycleState.class));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            dirty = false;
        }
    }

    public GameState game() {
        return game;
    }

    public Map<UUID, PlayerState> players() {
        return Map.copyOf(players);
    }

    public PersistentState snapshot() {
        return new PersistentState(game, players());
    }

    /** Returns the player's record, created on first sight; the latest name is kept current. */
    public PlayerState player(UUID playerId, String name) {
        PlayerState current = players.get(playerId);
        // Even a plain lookup may write: a new player or a changed name updates the map and marks
        // the state dirty.
        if (current == null || !current.latestName().equals(name)) {
            current = current == null
                    ? new PlayerState(playerId, name, null, null, null, null, null, null, null)
                    : new PlayerState(playerId, name, current.lastLogin(), current.optedOutUntil(),
                            current.tyrantClass(), current.followerOf(), current.cooldownEnds(),
                            current.readyAbilityItems(), current.capturedMobs());
            players.put(playerId, current);
            dirty = true;
        }
        return current;
    }

    public void updateGame(UnaryOperator<GameState> operation) {
        GameState updated = operation.apply(game);
        // Or-ed into the flag so an unchanged update never clears an earlier pending change.
        dirty |= !updated.equals(game);
        game = updated;
    }

    public void updatePlayer(UUID playerId, String name, UnaryOperator<PlayerState> operation) {
        PlayerState current = player(playerId, name);
        PlayerState updated = operation.apply(current);
        dirty |= !updated.equals(current);
        players.put(playerId, updated);
    }

    public void replaceState(LifecycleState state) {
        updateGame(current -> state.game());
        replacePlayers(state.players());
    }

    public void replacePlayers(Map<UUID, PlayerState> replacement) {
        // Records compare by value, so an equal replacement map leaves the flag as it was.
        dirty |= !replacement.equals(players);
        players = new HashMap<>(replacement);
    }

    /** Writes {game, players} to the state file when anything changed since the last save. */
    public void saveIfDirty() {
        if (!dirty) {
            return;
        }
        try {
            file.getParentFile().mkdirs();
            JSON.writeValue(file, snapshot());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // Cleared only after a successful write; a failed write throws and keeps the flag set for
        // the next try.
        dirty = false;
    }
}
