/*
 * Answers the directory's lookups from the live Bukkit server, so the commands can find players
 * without calling Bukkit themselves.
 */
package games.dmg.spigottyrant;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class BukkitOnlinePlayerDirectory implements OnlinePlayerDirectory
{
    @Override
    public Player findByName(String name)
    {
        // Matches the whole name, not a prefix as Bukkit.getPlayer(String) would.
        return Bukkit.getPlayerExact(name);
    }

    @Override
    public Player findById(UUID playerId)
    {
        return Bukkit.getPlayer(playerId);
    }

    @Override
    public Set<UUID> onlinePlayerIds()
    {
        return Bukkit.getOnlinePlayers().stream()
                .map(Player::getUniqueId)
                .collect(Collectors.toUnmodifiableSet());
    }
}
