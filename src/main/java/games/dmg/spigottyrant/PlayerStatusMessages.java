package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;

/** The lines a player sees on joining and with /tyrant status. */
public final class PlayerStatusMessages {
    private PlayerStatusMessages() {}

    /** The lifecycle, the player's role, and when an opted-out player may opt in again. */
    public static List<String> forJoin(GameState game, PlayerState player, Instant now) {
        List<String> lines = new ArrayList<>();
        lines.add(ChatColor.GOLD + "Tyrant game: " + game.lifecycle());
        // Wrapped in Optional to compare directly with the role ids.
        Optional<UUID> id = Optional.of(player.playerId());
        if (game.tyrantId().equals(id)) {
            lines.add(ChatColor.YELLOW + "You are the Tyrant.");
        } else if (game.vigilanteId().equals(id)) {
            lines.add(ChatColor.YELLOW + "You are the Vigilante.");
        } else if (player.tyrantClass() != TyrantClass.NONE) {
            // Prints the enum name, for example "You are the ASSASSIN."
            lines.add(ChatColor.YELLOW + "You are the " + player.tyrantClass() + ".");
        } else {
            lines.add(ChatColor.YELLOW + "You hold no role.");
        }
        player.optedOutUntil().ifPresent(until -> lines.add(ChatColor.GRAY + "You opted out; you may opt in "
                + (until.isAfter(now) ? "at " + until : "now") + "."));
        return lines;
    }
}
