/*
 * Describes one piece of netherite reward armor. forPiece picks the netherite item for the piece
 * and builds a display name and two lore lines from the Tyrant's name. It fixes the protection
 * level at 5 and the mending level at 1. The compact constructor then makes the lore unmodifiable.
 */
package games.dmg.spigottyrant;

import java.util.List;
import java.util.Locale;

import org.bukkit.Material;

public record TyrantArmorSpec(
        Material material,
        String displayName,
        List<String> lore,
        int protectionLevel,
        int mendingLevel
) {
    public TyrantArmorSpec {
        // List.copyOf keeps later edits to the caller's list out of the record, and it throws on a
        // null list or a null element.
        lore = List.copyOf(lore);
    }

    public static TyrantArmorSpec forPiece(TyrantArmorPiece piece, String tyrantName) {
        // The switch expression has no default, so it must cover every TyrantArmorPiece constant.
        Material material = switch (piece) {
            case HELMET -> Material.NETHERITE_HELMET;
            case CHESTPLATE -> Material.NETHERITE_CHESTPLATE;
            case LEGGINGS -> Material.NETHERITE_LEGGINGS;
            case BOOTS -> Material.NETHERITE_BOOTS;
        };
        String pieceName = readable(piece);
        return new TyrantArmorSpec(
                material,
                "Tyrant's " + tyrantName + " " + pieceName,
                List.of("Forged for Tyrant " + tyrantName + ".", "A lasting reward from " + tyrantName + "'s reign."),
                5,
                1
        );
    }

    private static String readable(TyrantArmorPiece piece) {
        // Locale.ROOT keeps the lowercasing independent of the server's default locale.
        String lower = piece.name().toLowerCase(Locale.ROOT);
        // Example: CHESTPLATE becomes "chestplate" and then "Chestplate".
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }
}
