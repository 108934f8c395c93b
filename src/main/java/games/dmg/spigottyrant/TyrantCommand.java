/*
 * Handles the player-only /tyrant command. onCommand matches the argument count and the first
 * word, ignoring case, and hands off to one handler per subcommand. Each handler reads or replaces
 * game and player state through the shared TyrantStateManager and calls saveIfDirty only after a
 * change succeeds. The constructors all chain to the thirteen-argument one, filling in defaults
 * such as a UTC system clock, a seven-day participation service and a 24-hour ability service. A
 * null relinquishment, presentation, ability-item or role-control-item service makes its feature
 * report that it is unavailable or be skipped.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Duration;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TyrantCommand implements CommandExecutor {
    private final TyrantStateManager stateManager;
    private final TyrantProgressionService progression;
    private final ClassAssignmentService assignments;
    private final OnlinePlayerDirectory onlinePlayers;
    /**
     * Every "now" passed to the services comes from this clock, so a fixed Clock gives repeatable
     * timestamps.
     */
    private final Clock clock;
    private final ParticipationService participation;
    private final RoleRelinquishmentService relinquishment;
    private final TyrantPresentation presentation;
    private final AbilityItemService abilityItems;
    private final TyrantAbilityService tyrantAbilities;
    private final TyrantControlPanel controlPanel;
    private final RoleControlItemService roleControlItems;
    /**
     * This is built here rather than passed in, so every constructor uses the same armor claim
     * rules.
     */
    private final TyrantArmorService armor = new TyrantArmorService();
    private final TyrantArmorItemFactory armorItems;

    /**
     * Chains through the five-argument constructor, so the control panel only says it is
     * unavailable and the relinquishment, presentation and item services stay null.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression) {
        this(stateManager, progression, new ClassAssignmentService(), new BukkitOnlinePlayerDirectory(), Clock.systemUTC());
    }

    public TyrantCommand(
            TyrantStateManager stateManager,
            TyrantProgressionService progression,
            TyrantControlPanel controlPanel
    ) {
        this(
                stateManager,
                progression,
                new ClassAssignmentService(),
                new BukkitOnlinePlayerDirectory(),
                Clock.systemUTC(),
                new ParticipationService(Duration.ofDays(7)),
                null,
                null,
                null,
                new TyrantAbilityService(Duration.ofHours(24)),
                controlPanel,
                null
        );
    }

    public TyrantCommand(
            TyrantStateManager stateManager,
            TyrantProgressionService progression,
            TyrantControlPanel controlPanel,
            RoleControlItemService roleControlItems
    ) {
        this(
                stateManager,
                progression,
                new ClassAssignmentService(),
                new BukkitOnlinePlayerDirectory(),
                Clock.systemUTC(),
                new ParticipationService(Duration.ofDays(7)),
                null,
                null,
                null,
                new TyrantAbilityService(Duration.ofHours(24)),
                controlPanel,
                roleControlItems
        );
    }

    /**
     * Package-private variant that takes only an armor item factory; it has no working panel and
     * no role-control items.
     */
    TyrantCommand(
            TyrantStateManager stateManager,
            TyrantProgressionService progression,
            TyrantArmorItemFactory armorItems
    ) {
        this(
                stateManager,
                progression,
                new ClassAssignmentService(),
                new BukkitOnlinePlayerDirectory(),
                Clock.systemUTC(),
                new ParticipationService(Duration.ofDays(7)),
                null,
                null,
                null,
                new TyrantAbilityService(Duration.ofHours(24)),
                TyrantCommand::unavailablePanel,
                null,
                armorItems
        );
    }

    /**
     * Package-private variant for supplying the assignment service, the player directory and the
     * clock while keeping every other default.
     */
    TyrantCommand(
            TyrantStateManager stateManager,
            TyrantProgressionService progression,
            ClassAssignmentService assignments,
            OnlinePlayerDirectory onlinePlayers,
            Clock clock
    ) {
        this(
                stateManager,
                progression,
                assignments,
                onlinePlayers,
                clock,
                new ParticipationService(Duration.ofDays(7)),
                null,
                null,
                null,
                new TyrantAbilityService(Duration.ofHours(24)),
                TyrantCommand::unavailablePanel,
                null
        );
    }

    public TyrantCommand(
            TyrantStateManager stateManager,
            TyrantProgressionService progression,
            ClassAssignmentService assignments,
            OnlinePlayerDirectory onlinePlayers,
            Clock clock,
            ParticipationService participation,
            RoleRelinquishmentService relinquishment,
            TyrantPresentation presentation,
            AbilityItemService abilityItems,
            TyrantAbilityService tyrantAbilities
    ) {
        this(
                stateManager,
                progression,
                assignments,
                onlinePlayers,
                clock,
                participation,
                relinquishment,
                presentation,
                abilityItems,
                tyrantAbilities,
                TyrantCommand::unavailablePanel,
                null
        );
    }

    public TyrantCommand(
            TyrantStateManager stateManager,
            TyrantProgressionService progression,
            ClassAssignmentService assignments,
            OnlinePlayerDirectory onlinePlayers,
            Clock clock,
            ParticipationService participation,
            RoleRelinquishmentService relinquishment,
            TyrantPresentation presentation,
            AbilityItemService abilityItems,
            TyrantAbilityService tyrantAbilities,
            TyrantControlPanel controlPanel
    ) {
        this(
                stateManager,
                progression,
                assignments,
                onlinePlayers,
                clock,
                participation,
                relinquishment,
                presentation,
                abilityItems,
                tyrantAbilities,
                controlPanel,
                null
        );
    }

    public TyrantCommand(
            TyrantStateManager stateManager,
            TyrantProgressionService progression,
            ClassAssignmentService assignments,
            OnlinePlayerDirectory onlinePlayers,
            Clock clock,
            ParticipationService participation,
            RoleRelinquishmentService relinquishment,
            TyrantPresentation presentation,
            AbilityItemService abilityItems,
            TyrantAbilityService tyrantAbilities,
            TyrantControlPanel controlPanel,
            RoleControlItemService roleControlItems
    ) {
        // Supplies the Bukkit-backed armor item factory as the only extra default.
        this(stateManager, progression, assignments, onlinePlayers, clock, participation,
                relinquishment, presentation, abilityItems, tyrantAbilities, controlPanel,
                roleControlItems, new BukkitTyrantArmorItemFactory());
    }

    public TyrantCommand(
            TyrantStateManager stateManager,
            TyrantProgressionService progression,
            ClassAssignmentService assignments,
            OnlinePlayerDirectory onlinePlayers,
            Clock clock,
            ParticipationService participation,
            RoleRelinquishmentService relinquishment,
            TyrantPresentation presentation,
            AbilityItemService abilityItems,
            TyrantAbilityService tyrantAbilities,
            TyrantControlPanel controlPanel,
            RoleControlItemService roleControlItems,
            TyrantArmorItemFactory armorItems
    ) {
        // This is the only constructor that assigns fields, and every other one ends here; none of
        // the arguments are checked for null at this point.
        this.stateManager = stateManager;
        this.progression = progression;
        this.assignments = assignments;
        this.onlinePlayers = onlinePlayers;
        this.clock = clock;
        this.participation = participation;
        this.relinquishment = relinquishment;
        this.presentation = presentation;
        this.abilityItems = abilityItems;
        this.tyrantAbilities = tyrantAbilities;
        this.controlPanel = controlPanel;
        this.roleControlItems = roleControlItems;
        this.armorItems = armorItems;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        // The pattern variable binds the sender as a Player; console and command-block senders
        // stop here.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command must be used by a player.");
            return true;
        }
        // && binds tighter than ||, so this matches no arguments or exactly "menu".
        if (arguments.length == 0 || arguments.length == 1 && arguments[0].equalsIgnoreCase("menu")) {
            controlPanel.open(player);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("choices")) {
            showChoices(player);
            return true;
        }
        if (arguments.length == 2 && arguments[0].equalsIgnoreCase("buy")) {
            buy(player, arguments[1]);
            return true;
        }
        if (arguments.length == 2 && arguments[0].equalsIgnoreCase("armor")) {
            claimArmor(player, arguments[1]);
            return true;
        }
        if (arguments.length == 3 && arguments[0].equalsIgnoreCase("assign")) {
            assign(player, arguments[1], arguments[2]);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("status")) {
            showPlayerStatus(player);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("optout")) {
            changeParticipation(player, false);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("optin")) {
            changeParticipation(player, true);
            return true;
        }
        // Any argument count is accepted here so that relinquish() can print its own confirmation
        // hint.
        if (arguments.length >= 1 && arguments[0].equalsIgnoreCase("relinquish")) {
            relinquish(player, arguments);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("item")) {
            recoverItems(player);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("intelligence")) {
            useIntelligence(player);
            return true;
        }
        // Every branch returns true, so Bukkit never prints the plugin's own usage text, and this
        // line stands in for it.
        player.sendMessage(ChatColor.YELLOW + "Usage: /tyrant <menu|status|choices|buy|armor|assign|item|intelligence|optout|optin|relinquish confirm>");
        return true;
    }

    private void showChoices(Player player) {
        GameState state = stateManager.game();
        player.sendMessage(ChatColor.GOLD + "Tyrant unlock choices: " + state.unspentChoices());
        for (TyrantUnlock unlock : TyrantUnlock.values()) {
            String status;
            // Purchased wins over available. An unlock counts as available only for the current
            // Tyrant, in a RUNNING game, with at least one unspent choice.
            if (state.purchases().contains(unlock)) {
                status = "PURCHASED";
            } else if (state.lifecycle() == GameLifecycle.RUNNING
                    && state.tyrantId().filter(player.getUniqueId()::equals).isPresent()
                    && state.unspentChoices() > 0) {
                status = "AVAILABLE";
            } else {
                status = "LOCKED";
            }
            player.sendMessage(ChatColor.YELLOW + "[" + status + "] " + unlock.name());
        }
        // The armor section appears only when the number of purchases equals the number of unlock
        // constants.
        if (state.purchases().size() == TyrantUnlock.values().length) {
            player.sendMessage(ChatColor.GOLD + "Legacy armor claimed: "
                    + (state.claimedArmor().isEmpty() ? "none" : state.claimedArmor()));
            player.sendMessage(ChatColor.YELLOW + "Use /tyrant armor <helmet|chestplate|leggings|boots>.");
        }
    }

    private void buy(Player player, String requestedUnlock) {
        TyrantUnlock unlock;
        try {
            // The argument is uppercased with Locale.ROOT to match the enum constant's name; an
            // unknown name throws and is reported below.
            unlock = TyrantUnlock.valueOf(requestedUnlock.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            player.sendMessage(ChatColor.RED + "Unknown unlock. Use /tyrant choices.");
            return;
        }
        // A one-element array lets the lambda hand the purchase result back out. This relies on
        // updateGame running the function before it returns.
        PurchaseResult[] result = new PurchaseResult[1];
        stateManager.updateGame(current -> {
            result[0] = progression.purchase(current, player.getUniqueId(), unlock);
            return result[0].state();
        });
        // The state returned by purchase is stored even on failure, but it is saved only when the
        // status is PURCHASED.
        if (result[0].status() == PurchaseStatus.PURCHASED) {
            stateManager.saveIfDirty();
            player.sendMessage(ChatColor.GREEN + "Purchased " + unlock.name() + ".");
        } else {
            player.sendMessage(ChatColor.RED + "Could not purchase " + unlock.name() + ": " + readable(result[0].status()));
        }
    }

    private void claimArmor(Player player, String requestedPiece) {
        TyrantArmorPiece piece;
        try {
            piece = TyrantArmorPiece.fromCommand(requestedPiece);
        } catch (IllegalArgumentException exception) {
            player.sendMessage(ChatColor.RED + "Unknown armor piece. Use helmet, chestplate, leggings, or boots.");
            return;
        }
        // The claim is computed against a snapshot and nothing is written until the inventory
        // check passes.
        PersistentState snapshot = stateManager.snapshot();
        ArmorClaimResult result = armor.claim(snapshot.game(), player.getUniqueId(), piece);
        if (result.status() != ArmorClaimStatus.CLAIMED) {
            player.sendMessage(ChatColor.RED + "Could not claim " + piece.commandName() + ": " + readable(result.status()));
            return;
        }
        // firstEmpty returns a negative value when no slot is free. Returning here leaves the
        // stored state untouched, so no choice is spent.
        int inventorySlot = player.getInventory().firstEmpty();
        if (inventorySlot < 0) {
            player.sendMessage(ChatColor.RED + "Your inventory is full; no choice was consumed.");
            return;
        }
        // The item is named after the claiming player's current name.
        var item = armorItems.create(piece, player.getName());
        // The new game state is paired with the snapshot's players, so player changes made after
        // the snapshot was taken would be overwritten.
        stateManager.replaceState(new LifecycleState(result.state(), snapshot.players()));
        player.getInventory().setItem(inventorySlot, item);
        stateManager.saveIfDirty();
        player.sendMessage(ChatColor.GREEN + "Claimed " + piece.commandName() + " for one choice.");
    }

    private void assign(Player tyrant, String requestedClass, String targetName) {
        TyrantClass tyrantClass;
        try {
            tyrantClass = TyrantClass.valueOf(requestedClass.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            tyrant.sendMessage(ChatColor.RED + "Unknown class. Use assassin, fixer, or tamer.");
            return;
        }
        Player target = onlinePlayers.findByName(targetName);
        if (target == null) {
            tyrant.sendMessage(ChatColor.RED + "That player must be online.");
            return;
        }
        // This is called only for its effect, since its result is ignored. It runs before
        // stateManager.players() is read, so the assignment sees the target's stored record.
        stateManager.player(target.getUniqueId(), target.getName());
        // The assignment service works on copies and returns a new player map; nothing changes
        // unless the status is ASSIGNED.
        ClassAssignmentResult result = assignments.assign(stateManager.game(), stateManager.players(), tyrant.getUniqueId(),
                target.getUniqueId(), tyrantClass, clock.instant());
        if (result.status() != ClassAssignmentStatus.ASSIGNED) {
            tyrant.sendMessage(ChatColor.RED + "Could not assign " + tyrantClass.name() + ": " + readable(result.status()));
            return;
        }
        // The new player map is stored and saved before any items are touched or messages are
        // sent.
        stateManager.replacePlayers(result.players());
        stateManager.saveIfDirty();
        // findById is applied through Optional.map, so a previous holder who is offline, which
        // yields null, is silently skipped.
        result.previousHolderId()
                .map(onlinePlayers::findById)
                .ifPresent(previous -> {
                    if (abilityItems != null) {
                        abilityItems.removeAll(previous);
                    }
                    previous.sendMessage(ChatColor.YELLOW + "You are no longer the " + tyrantClass.name() + ".");
                });
        if (abilityItems != null) {
            // Items that no longer match the target's new role are removed first, and then the
            // items for the current role are given back.
            abilityItems.removeInvalid(target, result.players().get(target.getUniqueId()));
            abilityItems.recover(target, result.players().get(target.getUniqueId()));
        }
        target.sendMessage(ChatColor.GREEN + "You are now the " + tyrantClass.name() + ".");
        tyrant.sendMessage(ChatColor.GREEN + "Assigned " + tyrantClass.name() + " to " + target.getName() + ".");
    }

    private void showPlayerStatus(Player player) {
        // This returns the player's stored state for the status messages, looked up by UUID with
        // the current name.
        PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
        PlayerStatusMessages.forJoin(stateManager.game(), state, clock.instant())
                .forEach(player::sendMessage);
    }

    private void changeParticipation(Player player, boolean optIn) {
        // Same one-element-array handoff as in buy, relying on updatePlayer running the function
        // synchronously.
        ParticipationResult[] result = new ParticipationResult[1];
        stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> {
            result[0] = optIn
                    ? participation.optIn(current, clock.instant())
                    : participation.optOut(stateManager.game(), current, clock.instant());
            return result[0].player();
        });
        // Only real transitions are saved. The other statuses still pass their returned player
        // into updatePlayer but do not trigger a save.
        if (result[0].status() == ParticipationStatus.OPTED_IN
                || result[0].status() == ParticipationStatus.OPTED_OUT) {
            stateManager.saveIfDirty();
        }
        if (result[0].status() == ParticipationStatus.MUST_RELINQUISH_ROLE) {
            player.sendMessage(ChatColor.RED + "Use /tyrant relinquish confirm before opting out.");
            return;
        }
        if (result[0].status() == ParticipationStatus.COOLDOWN_ACTIVE) {
            // orElseThrow expects a COOLDOWN_ACTIVE result to carry an opt-out end time.
            player.sendMessage(ChatColor.RED + "You may opt in at " + result[0].player().optedOutUntil().orElseThrow() + ".");
            return;
        }
        // Example: OPTED_OUT is shown as "Participation: opted out.".
        player.sendMessage(ChatColor.YELLOW + "Participation: " + readable(result[0].status()) + ".");
    }

    private void useIntelligence(Player player) {
        PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
        // The ability service only computes the outcome; the stored player changes only on
        // activation.
        IntelligenceResult result = tyrantAbilities.useIntelligence(stateManager.game(), state,
                stateManager.players(), clock.instant());
        if (result.status() == AbilityUseStatus.ACTIVATED) {
            // The updater ignores the current state and stores the tyrant state returned by the
            // service as is.
            stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> result.tyrant());
            stateManager.saveIfDirty();
            player.sendMessage(ChatColor.YELLOW + "Vigilante-side members: " + result.memberCount() + ".");
        } else {
            player.sendMessage(ChatColor.RED + "Intelligence unavailable: " + readable(result.status()) + ".");
        }
    }

    private void recoverItems(Player player) {
        // The command counts as unavailable only when both item services are missing; if one
        // exists, recovery goes ahead with that one.
        if (abilityItems == null && roleControlItems == null) {
            player.sendMessage(ChatColor.RED + "Item recovery is unavailable.");
            return;
        }
        if (abilityItems != null) {
            PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
            abilityItems.recover(player, state);
        }
        GameState game = stateManager.game();
        // Role control items are given back only to the player who is the current Tyrant.
        if (roleControlItems != null && game.tyrantId().filter(player.getUniqueId()::equals).isPresent()) {
            roleControlItems.recover(player, game);
        }
        // This message is sent whichever services ran and whether or not anything was actually
        // given.
        player.sendMessage(ChatColor.YELLOW + "Recovered every currently available missing Tyrant item that could fit.");
    }

    private void relinquish(Player player, String[] arguments) {
        // This requires exactly two arguments with "confirm" second; anything else only explains
        // how to confirm.
        if (arguments.length != 2 || !arguments[1].equalsIgnoreCase("confirm")) {
            player.sendMessage(ChatColor.RED + "Relinquishing ends your role. Use /tyrant relinquish confirm.");
            return;
        }
        if (relinquishment == null) {
            player.sendMessage(ChatColor.RED + "Role relinquishment is unavailable.");
            return;
        }
        // Relinquishment is judged against a full snapshot, the set of online player IDs and the
        // current time, and it returns a replacement state.
        RelinquishmentResult result = relinquishment.relinquish(stateManager.snapshot(), player.getUniqueId(),
                onlinePlayers.onlinePlayerIds(), clock.instant());
        if (result.status() == RelinquishmentStatus.RELINQUISHED) {
            stateManager.replaceState(result.state());
            stateManager.saveIfDirty();
            // The presentation is brought in line with the Tyrant ID after relinquishment, which
            // may be empty.
            if (presentation != null) {
                presentation.reconcile(result.state().game().tyrantId());
            }
        }
        player.sendMessage(ChatColor.YELLOW + "Relinquishment: " + readable(result.status()) + ".");
    }

    /**
     * Matches the TyrantControlPanel method shape, so constructors can pass it as a method
     * reference when no real panel exists.
     */
    static void unavailablePanel(Player player) {
        player.sendMessage(ChatColor.RED + "The Tyrant control panel is unavailable.");
    }

    /**
     * Turns any status enum into lowercase words, for example MUST_RELINQUISH_ROLE becomes "must
     * relinquish role".
     */
    private static String readable(Enum<?> status) {
        return status.name().toLowerCase(Locale.ROOT).replace('_', ' ');
    }
}
