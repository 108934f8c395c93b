package games.dmg.spigottyrant;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Optional;

/** Keeps the shared role arena in a JSON file, so it survives a restart. */
public final class ArenaLocationStore {
    private final File file;
    private Optional<ArenaLocation> location = Optional.empty();

    /** Loads the arena saved in the file, if any; a null file makes the unavailable store. */
    public ArenaLocationStore(File file) {
        this.file = file;
        // A missing file leaves the location empty; an unreadable one makes construction fail.
        if (file != null && file.isFile()) {
            try {
                location = Optional.of(TyrantStateManager.JSON.readValue(file, ArenaLocation.class));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
    }

    /** A store with no location, which refuses to set one. */
    public static ArenaLocationStore unavailable() {
        return new ArenaLocationStore(null);
    }

    public Optional<ArenaLocation> location() {
        return location;
    }

    public void set(ArenaLocation arena) {
        if (file == null) {
            throw new IllegalStateException("The arena location cannot be stored.");
        }
        try {
            // Creates the data folder on the first save.
            file.getParentFile().mkdirs();
            TyrantStateManager.JSON.writeValue(file, arena);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // The cached location changes only after the write succeeds, so memory never runs ahead of
        // the file.
        location = Optional.of(arena);
    }
}
