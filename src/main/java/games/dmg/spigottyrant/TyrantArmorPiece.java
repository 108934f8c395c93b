package games.dmg.spigottyrant;

import java.util.Locale;

/** Armor pieces the Tyrant can claim. */
public enum TyrantArmorPiece {
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS;

    /**
     * Accepts a short alias for every piece except the helmet, ignoring case; unknown text throws,
     * which /tyrant armor turns into a message.
     */
    public static TyrantArmorPiece fromCommand(String value) {
        return switch (value.toLowerCase(Locale.ROOT)) {
            case "helmet" -> HELMET;
            case "chestplate", "chest" -> CHESTPLATE;
            case "leggings", "legs" -> LEGGINGS;
            case "boots", "feet" -> BOOTS;
            default -> throw new IllegalArgumentException("Unknown armor piece");
        };
    }

    /**
     * Returns the full lowercase name, which fromCommand accepts.
     */
    public String commandName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
