/*
 * Handles the administrator command for the Tyrant game, gated by one permission node. Start,
 * pause, resume, reset and grantpoint follow the same steps. Each takes a snapshot from
 * TyrantStateManager and passes it to GameLifecycleService or TyrantProgressionService. It then
 * writes the result back with replaceState and calls saveIfDirty. All of them except grantpoint
 * then switch managed role effects on or off to match the new lifecycle. Arena works on
 * ArenaLocationStore instead, and status only reads. Rule violations thrown by the services reach
 * the sender as red chat messages.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.util.Locale;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Restricted command controlling game lifecycle and inspection. */
public final class TyrantAdminCommand implements CommandExecutor {
    /**
     * Checked before any argument parsing, so even the status report needs it.
     */
    private static final String PERMISSION = "spigottyrant.admin";

    private final TyrantStateManager stateManager;
    private final GameLifecycleService lifecycle;
    private final OnlinePlayerDirectory onlinePlayers;
    private final ManagedRoleEffects effects;
    private final Clock clock;
    private final ArenaLocationStore arenaLocations;
    /**
     * Created here rather than injected, so every instance uses its own TyrantProgressionService.
     */
    private final TyrantProgressionService progression = new TyrantProgressionService();

    public TyrantAdminCommand(
            TyrantStateManager stateManager,
            GameLifecycleService lifecycle,
            OnlinePlayerDirectory onlinePlayers,
            ManagedRoleEffects effects,
            Clock clock) {
        this(stateManager, lifecycle, onlinePlayers, effects, clock, ArenaLocationStore.unavailable());
    }

    public TyrantAdminCommand(
            TyrantStateManager stateManager,
            GameLifecycleService lifecycle,
            OnlinePlayerDirectory onlinePlayers,
            ManagedRoleEffects effects,
            Clock clock,
            ArenaLocationStore arenaLocations) {
        this.stateManager = stateManager;
        this.lifecycle = lifecycle;
        this.onlinePlayers = onlinePlayers;
        this.effects = effects;
        this.clock = clock;
        this.arenaLocations = arenaLocations;
    }

    @Override
    public boolean onCommand(
            CommandSender sender, Command command, String label, String[] arguments) {
        if (!sender.hasPermission(PERMISSION)) {
            sender.sendMessage(ChatColor.RED + "You do not have permission to administer Tyrant.");
            return true;
        }
        // No arguments or "status" shows the report. Status is handled here, so the switch never
        // sees it.
        if (arguments.length == 0 || arguments[0].equalsIgnoreCase("status")) {
            showStatus(sender);
            return true;
        }
        // IllegalArgumentException and IllegalStateException carry the broken rule, such as
        // pausing a game that is not running, and are shown in red. Any other exception
        // propagates. A service throws before replaceState runs, so a refused command changes
        // nothing.
        try {
            switch (arguments[0].toLowerCase(Locale.ROOT)) {
                case "start" -> start(sender, arguments);
                case "pause" -> pause(sender);
                case "resume" -> resume(sender);
                case "reset" -> reset(sender, arguments);
                case "arena" -> arena(sender, arguments);
                case "grantpoint" -> grantPoint(sender, arguments);
                default -> usage(sender);
            }
        } catch (IllegalArgumentException | IllegalStateException exception) {
            sender.sendMessage(ChatColor.RED + exception.getMessage());
        }
        // Returning true on every path stops Bukkit from also printing the command's configured
        // usage text.
        return true;
    }

    /**
     * The Tyrant must be online. The Vigilante is optional, but if named must also be online.
     * Lookups that come back null are reported as offline. Leaving the Vigilante out adds the
     * message that the arena challenge is open.
     */
    private void start(CommandSender sender, String[] arguments) {
        if (arguments.length < 2 || arguments.length > 3) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /tyrantadmin start <tyrant> [vigilante]");
            return;
        }
        Player tyrant = onlinePlayers.findByName(arguments[1]);
        if (tyrant == null) {
            sender.sendMessage(ChatColor.RED + "The initial Tyrant must be online.");
            return;
        }
        Optional<Player> vigilante = Optional.empty();
        if (arguments.length == 3) {
            vigilante = Optional.ofNullable(onlinePlayers.findByName(arguments[2]));
            if (vigilante.isEmpty()) {
                sender.sendMessage(ChatColor.RED + "The initial Vigilante must be online.");
                return;
            }
        }
        // These calls run before snapshot(), so whatever they record is part of the state passed
        // to start.
        stateManager.player(tyrant.getUniqueId(), tyrant.getName());
        vigilante.ifPresent(player -> stateManager.player(player.getUniqueId(), player.getName()));
        LifecycleState started =
                lifecycle.start(
                        stateManager.snapshot(),
                        tyrant.getUniqueId(),
                        vigilante.map(OfflinePlayer::getUniqueId),
                        clock.instant());
        // The new state is installed and saved before effects are restored.
        stateManager.replaceState(started);
        stateManager.saveIfDirty();
        effects.restoreAll();
        sender.sendMessage(ChatColor.GREEN + "Tyrant game started.");
        if (vigilante.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "The Vigilante arena challenge is open.");
        }
    }

    /**
     * Pause throws unless the game is RUNNING; on success all managed effects are suppressed.
     */
    private void pause(CommandSender sender) {
        LifecycleState paused = lifecycle.pause(stateManager.snapshot(), clock.instant());
        stateManager.replaceState(paused);
        stateManager.saveIfDirty();
        effects.suppressAll();
        sender.sendMessage(ChatColor.GREEN + "Tyrant game paused.");
    }

    /**
     * The paused span is measured with this command's clock, and effects are restored after the
     * shifted state is saved.
     */
    private void resume(CommandSender sender) {
        LifecycleState resumed = lifecycle.resume(stateManager.snapshot(), clock.instant());
        stateManager.replaceState(resumed);
        stateManager.saveIfDirty();
        effects.restoreAll();
        sender.sendMessage(ChatColor.GREEN + "Tyrant game resumed.");
    }

    /**
     * Exactly "reset confirm" is required, ignoring case; anything else only prints the warning.
     * Reset works from any lifecycle and suppresses effects afterwards.
     */
    private void reset(CommandSender sender, String[] arguments) {
        if (arguments.length != 2 || !arguments[1].equalsIgnoreCase("confirm")) {
            sender.sendMessage(ChatColor.RED + "This clears the game. Use /tyrantadmin reset confirm.");
            return;
        }
        stateManager.replaceState(lifecycle.reset(stateManager.snapshot()));
        stateManager.saveIfDirty();
        effects.suppressAll();
        sender.sendMessage(ChatColor.GREEN + "Tyrant game reset.");
    }

    /**
     * Takes no extra arguments. Only the game part of the snapshot changes; players are written
     * back as they were, and role effects are not touched.
     */
    private void grantPoint(CommandSender sender, String[] arguments) {
        if (arguments.length != 1) {
            sender.sendMessage(ChatColor.YELLOW + "Usage: /tyrantadmin grantpoint");
            return;
        }
        PersistentState snapshot = stateManager.snapshot();
        GameState updated = progression.grantPoint(snapshot.game());
        stateManager.replaceState(new LifecycleState(updated, snapshot.players()));
        stateManager.saveIfDirty();
        sender.sendMessage(
                ChatColor.GREEN
                        + "Granted the Tyrant one point; now level "
                        + updated.tyrantLevel()
                        + " and "
                        + updated.unspentChoices()
                        + " unspent choices.");
    }

    /**
     * With no further word, or with "status", the configured arena is shown, even if more
     * arguments follow status. "set" must stand alone and must come from a player. That player's
     * world name, coordinates, yaw and pitch become the arena.
     */
    private void arena(CommandSender sender, String[] arguments) {
        if (arguments.length == 1 || arguments[1].equalsIgnoreCase("status")) {
            sender.sendMessage(
                    "Shared role arena: "
                            + arenaLocations.location().map(ArenaLocation::display).orElse("not configured"));
            return;
        }
        if (arguments.length == 2 && arguments[1].equalsIgnoreCase("set")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "Only a player can set the arena location.");
                return;
            }
            Location location = player.getLocation();
            ArenaLocation arena =
                    new ArenaLocation(
                            location.getWorld().getName(),
                            location.getX(),
                            location.getY(),
                            location.getZ(),
                            location.getYaw(),
                            location.getPitch());
            arenaLocations.set(arena);
            sender.sendMessage(ChatColor.GREEN + "Shared role arena set to " + arena.display() + ".");
            return;
        }
        sender.sendMessage(ChatColor.YELLOW + "Usage: /tyrantadmin arena <set|status>");
    }

    /**
     * Read-only report of the game, the arena and each known player. optedOut only shows whether
     * an opt-out end time is stored, not whether that time still lies ahead.
     */
    private void showStatus(CommandSender sender) {
        GameState game = stateManager.game();
        sender.sendMessage(ChatColor.GOLD + "Lifecycle: " + game.lifecycle());
        sender.sendMessage("Tyrant: " + game.tyrantId().map(Object::toString).orElse("none"));
        sender.sendMessage("Vigilante: " + game.vigilanteId().map(Object::toString).orElse("none"));
        sender.sendMessage(
                "Level: "
                        + game.tyrantLevel()
                        + ", choices: "
                        + game.unspentChoices()
                        + ", purchases: "
                        + game.purchases()
                        + ", claimed armor: "
                        + game.claimedArmor());
        sender.sendMessage("Pending Tyrant: " + game.pendingTyrant());
        sender.sendMessage("Pending Vigilante: " + game.pendingVigilante());
        sender.sendMessage(
                "Shared role arena: "
                        + arenaLocations.location().map(ArenaLocation::display).orElse("not configured"));
        for (PlayerState player : stateManager.players().values()) {
            boolean optedOut = player.optedOutUntil().isPresent();
            sender.sendMessage(
                    player.latestName()
                            + " ("
                            + player.playerId()
                            + "): class="
                            + player.tyrantClass()
                            + ", followerOf="
                            + player.followerOf().map(Object::toString).orElse("none")
                            + ", optedOut="
                            + optedOut
                            + ", cooldowns="
                            + player.cooldownEnds());
        }
    }

    private static void usage(CommandSender sender) {
        sender.sendMessage(
                ChatColor.YELLOW
                        + "Usage: /tyrantadmin <status|start|pause|resume|reset confirm|arena set|grantpoint>");
    }
}
