/*
 * Wires the game together when the server enables the plugin: it builds the state manager, the
 * services and both command executors, registers the join listener and the panel renderer, and
 * starts a repeating maintenance task. Every part shares the one TyrantStateManager, and the same
 * succession and maintenance services serve both the task and relinquishment. Each minute the task
 * applies maintenance to a snapshot, saves if anything changed, then syncs effects and the player
 * list from the stored game; the state is saved again on disable.
 */
package games.dmg.spigottyrant;

import java.io.File;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Creates the game's parts, hands the commands and listeners to the server, and keeps the state. */
public final class TyrantPlugin extends JavaPlugin implements Listener {
    /** A role holder who has not logged in for this long loses the role on the next maintenance. */
    private static final Duration INACTIVITY_WINDOW = Duration.ofDays(7);
    /** Maintenance runs each minute: 20 ticks a second. */
    private static final long MAINTENANCE_TICKS = 20L * 60;

    /**
     * One UTC clock shared by every service, so all stored instants come from the same source.
     */
    private final Clock clock = Clock.systemUTC();
    private TyrantStateManager stateManager;
    private BukkitTyrantControlPanelRenderer renderer;

    @Override
    public void onEnable() {
        var server = getServer();
        // Created first because the renderer, the effects and both commands read it; startup fails
        // with an exception if the saved file cannot be read.
        stateManager = new TyrantStateManager(getDataFolder());
        renderer = new BukkitTyrantControlPanelRenderer(server, stateManager, clock);
        var succession = new TyrantSuccessionService();
        var maintenance = new RoleMaintenanceService(succession, INACTIVITY_WINDOW);
        var presentation = new TyrantPresentation(server);
        var effects = new ManagedRoleEffects(server, stateManager);
        var onlinePlayers = new BukkitOnlinePlayerDirectory();
        server.getPluginManager().registerEvents(renderer, this);
        server.getPluginManager().registerEvents(this, this);
        getCommand("tyrant").setExecutor(new TyrantCommand(
                stateManager,
                new TyrantProgressionService(),
                new ClassAssignmentService(),
                onlinePlayers,
                clock,
                new ParticipationService(Duration.ofDays(7)),
                new RoleRelinquishmentService(succession, maintenance),
                presentation,
                new AbilityItemService(),
                new TyrantAbilityService(Duration.ofHours(24)),
                this::openControlPanel,
                new RoleControlItemService()));
        getCommand("tyrantadmin").setExecutor(new TyrantAdminCommand(
                stateManager,
                new GameLifecycleService(),
                onlinePlayers,
                effects,
                clock,
                new ArenaLocationStore(new File(getDataFolder(), "arena.json"))));
        server.getScheduler().runTaskTimer(this, () -> {
            // Maintenance works on a copy and its result replaces the whole state, so the save,
            // effects and player list that follow all see the post-maintenance Tyrant.
            stateManager.replaceState(maintenance.maintain(stateManager.snapshot(), clock.instant()));
            stateManager.saveIfDirty();
            effects.restoreAll();
            presentation.reconcile(stateManager.game().tyrantId());
        }, MAINTENANCE_TICKS, MAINTENANCE_TICKS);
    }

    @Override
    public void onDisable() {
        // Writes only when something changed, so edits made since the last minute's save are not
        // lost on shutdown.
        stateManager.saveIfDirty();
    }

    /** Records the login, which inactivity expiry reads, and tells the player where they stand. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        Instant now = clock.instant();
        // updatePlayer first creates or renames the record through player(...), so even a first
        // join ends with one record holding both name and login.
        stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> new PlayerState(
                current.playerId(),
                current.latestName(),
                Optional.of(now),
                current.optedOutUntil(),
                current.tyrantClass(),
                current.followerOf(),
                current.cooldownEnds(),
                current.readyAbilityItems(),
                current.capturedMobs()));
        // Saved at once rather than waiting for the next maintenance run.
        stateManager.saveIfDirty();
        PlayerStatusMessages.forJoin(stateManager.game(), stateManager.player(player.getUniqueId(), player.getName()), now)
                .forEach(player::sendMessage);
    }

    /** Only the running game's Tyrant gets the panel; the renderer re-checks this on every click. */
    private void openControlPanel(Player player) {
        GameState game = stateManager.game();
        // Refused while paused or unstarted, even for the stored Tyrant.
        if (game.lifecycle() != GameLifecycle.RUNNING || game.tyrantId().filter(player.getUniqueId()::equals).isEmpty()) {
            TyrantCommand.unavailablePanel(player);
            return;
        }
        renderer.openOverview(player, TyrantControlPanelModel.create(
                game, stateManager.player(player.getUniqueId(), player.getName()), stateManager.players(), clock.instant()));
    }
}
