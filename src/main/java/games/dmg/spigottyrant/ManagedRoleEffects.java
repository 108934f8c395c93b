package games.dmg.spigottyrant;

import java.util.Map;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Keeps the purchased Strength and Resistance on the Tyrant, and on nobody else. */
public final class ManagedRoleEffects {
    /**
     * Only these two unlocks map to effects; other purchases are ignored here.
     */
    private static final Map<TyrantUnlock, PotionEffectType> EFFECTS =
            Map.of(TyrantUnlock.STRENGTH, PotionEffectType.STRENGTH, TyrantUnlock.RESISTANCE, PotionEffectType.RESISTANCE);

    private final Server server;
    private final TyrantStateManager stateManager;

    public ManagedRoleEffects(Server server, TyrantStateManager stateManager) {
        this.server = server;
        this.stateManager = stateManager;
    }

    /** While the game runs, the Tyrant gets an endless effect for each of those unlocks bought. */
    public void restoreAll() {
        GameState game = stateManager.game();
        for (Player player : server.getOnlinePlayers()) {
            // A paused game counts as not reigning, so its Tyrant loses the effects too.
            boolean reigning = game.lifecycle() == GameLifecycle.RUNNING
                    && game.tyrantId().filter(player.getUniqueId()::equals).isPresent();
            EFFECTS.forEach((unlock, type) -> {
                // Removal runs for every other player, so a former Tyrant loses the effects within
                // one pass.
                if (!reigning || !game.purchases().contains(unlock)) {
                    player.removePotionEffect(type);
                } else if (!player.hasPotionEffect(type)) {
                    // Amplifier 0 is level I.
                    player.addPotionEffect(new PotionEffect(type, PotionEffect.INFINITE_DURATION, 0));
                }
            });
        }
    }

    /** Takes both effects from everyone online, as while the game is paused or reset. */
    public void suppressAll() {
        for (Player player : server.getOnlinePlayers()) {
            EFFECTS.values().forEach(player::removePotionEffect);
        }
    }
}
