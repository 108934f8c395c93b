package games.dmg.spigottyrant;

import java.util.Locale;

/** Where role challenges are fought: a world, a position and a facing. */
public record ArenaLocation(String world, double x, double y, double z, float yaw, float pitch) {
    /** Example: "world 10.5, 64.0, -3.0 (yaw 90.0, pitch 0.0)". */
    public String display() {
        // Locale.ROOT keeps the decimal separator a dot whatever the server's locale.
        return String.format(Locale.ROOT, "%s %.1f, %.1f, %.1f (yaw %.1f, pitch %.1f)", world, x, y, z, yaw, pitch);
    }
}
