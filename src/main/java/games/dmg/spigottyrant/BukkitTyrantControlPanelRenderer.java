/*
 * Builds and drives the chest-inventory control panel that the reigning tyrant uses to view the
 * reign, buy unlocks, assign classes, use roster intelligence and claim armor. Each screen is an
 * inventory owned by a MenuHolder. The holder records which view it is, plus the unlock, class,
 * target or armor piece that a confirmation screen later needs. onClick reads the holder and sends
 * each click to the matching handler. Confirmed actions run as the player's own "tyrant ..."
 * commands instead of changing state here. A screen is then reopened from a fresh model built from
 * the state manager and the clock, and every click first rechecks that the clicker is still the
 * running game's tyrant.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class BukkitTyrantControlPanelRenderer implements TyrantControlPanelRenderer, Listener
{
    /**
     * Every screen shares this title, and sub-screens append a dash and their name. Screens are
     * told apart by their holder, not their title.
     */
    private static final String TITLE = ChatColor.DARK_RED + "Tyrant Control Panel";

    private final Server server;
    private final TyrantStateManager stateManager;
    /**
     * Supplies the current instant to every freshly built model, which the shown intelligence
     * cooldown comes from.
     */
    private final Clock clock;

    public BukkitTyrantControlPanelRenderer(Server server, TyrantStateManager stateManager, Clock clock)
    {
        this.server = server;
        this.stateManager = stateManager;
        this.clock = clock;
    }

    @Override
    public void openOverview(Player player, TyrantControlPanelModel model)
    {
        // The overview needs no click context, so every context field of the holder stays null.
        final var holder = new MenuHolder(MenuView.OVERVIEW, null, null);
        // 27 slots is three rows of nine. Tiles sit in the middle row (10 to 16) and at the bottom
        // centre (22), and clickOverview uses these same slot numbers.
        final var inventory = create(holder, 27, TITLE);

        // Slot 10 is information only; clickOverview does not handle it, so clicking it does
        // nothing.
        inventory.setItem(10, item(Material.NETHER_STAR, ChatColor.GOLD + "Reign Overview", List.of(
                "Level: " + model.level(),
                "Unspent choices: " + model.unspentChoices(),
                "Purchased: " + (model.purchasedUnlocks().isEmpty() ? "none" : model.purchasedUnlocks())
        )));
        inventory.setItem(12, item(Material.ENCHANTED_BOOK, ChatColor.YELLOW + "Unlocks",
                List.of("Review and purchase reign unlocks.")));
        inventory.setItem(14, item(Material.ARMOR_STAND, ChatColor.AQUA + "Class Assignments", classSummary(model)));
        inventory.setItem(16, item(Material.SPYGLASS, ChatColor.LIGHT_PURPLE + "Roster Intelligence",
                List.of(intelligenceText(model), "Click to activate when ready.")));
        // The armor hint switches on whether all standard unlocks are bought, but the armor screen
        // still opens either way.
        inventory.setItem(22, item(Material.NETHERITE_CHESTPLATE, ChatColor.GOLD + "Legacy Armor", List.of(
            model.allStandardUnlocksPurchased()
                ? "Choose a once-per-reign armor reward."
                : "Purchase all six standard unlocks first.",
            "Claimed: " + (model.claimedArmor().isEmpty() ? "none" : model.claimedArmor())
        )));

        player.openInventory(inventory);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event)
    {
        // Clicks by non-players, or in inventories whose top holder is not a MenuHolder, belong to
        // other menus and are left alone.
        if (!(event.getWhoClicked() instanceof Player player)
                || !(event.getView().getTopInventory().getHolder() instanceof MenuHolder holder))
        {
            return;
        }

        // Cancelling comes before the slot check, so items cannot be moved even by clicks in the
        // player's own inventory while a panel is open.
        event.setCancelled(true);
        // Raw slots at or above the top size belong to the player's inventory, and negative ones
        // fall outside the window; neither is a panel button.
        if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getView().getTopInventory().getSize())
        {
            return;
        }

        // A panel can stay open after the game stops or the reign passes to someone else, so
        // tyrant status is rechecked on every click, not just when the panel opens.
        if (!isActiveTyrant(player))
        {
            player.closeInventory();
            player.sendMessage(ChatColor.RED + "This Tyrant control panel is no longer active.");
            return;
        }

        // Each view gets only the context its holder was built with; for example, the purchase
        // confirmation receives the unlock chosen on the unlocks screen.
        switch (holder.view())
        {
            case OVERVIEW -> clickOverview(player, event.getRawSlot());
            case UNLOCKS -> clickUnlocks(player, event.getRawSlot());
            case PURCHASE_CONFIRMATION -> clickPurchaseConfirmation(player, event.getRawSlot(), holder.unlock());
            case CLASSES -> clickClasses(player, event.getRawSlot());
            case ABILITIES -> clickAbilities(player, event.getRawSlot());
            case PLAYERS -> clickPlayers(player, event.getRawSlot(), holder.tyrantClass());
            case ASSIGN_CONFIRMATION -> clickAssignmentConfirmation(player, event.getRawSlot(), holder.tyrantClass(), holder.targetId());
            case ARMOR -> clickArmor(player, event.getRawSlot());
            case ARMOR_CONFIRMATION -> clickArmorConfirmation(player, event.getRawSlot(), holder.armorPiece());
        }
    }

    private void clickOverview(Player player, int slot)
    {
        if (slot == 12)
        {
            openUnlocks(player);
        }
        else if (slot == 14)
        {
            openClasses(player);
        }
        else if (slot == 16)
        {
            openAbilities(player);
        }
        else if (slot == 22)
        {
            openArmor(player);
        }
    }

    private void openArmor(Player player)
    {
        // A fresh model is built, so the statuses reflect purchases and claims made since the
        // overview opened.
        final var model = model(player);
        final var holder = new MenuHolder(MenuView.ARMOR, null, null);
        final var inventory = create(holder, 27, TITLE + " — Legacy Armor");
        final var pieces = TyrantArmorPiece.values();
        // Pieces are paired with slots in enum order, so TyrantArmorPiece must have no more than
        // four constants.
        final int[] slots = {10, 12, 14, 16};
        for (int index = 0; index < pieces.length; index++)
        {
            final var piece = pieces[index];
            // CLAIMED takes precedence over AVAILABLE, and anything neither claimed nor available
            // shows as LOCKED.
            final String status = model.claimedArmor().contains(piece) ? "CLAIMED"
                    : model.armorAvailable(piece) ? "AVAILABLE" : "LOCKED";
            // The spec is used here only for the tile's material.
            final var spec = TyrantArmorSpec.forPiece(piece, player.getName());
            inventory.setItem(slots[index], item(spec.material(), ChatColor.GOLD + readable(piece.name()), List.of(
                    "Status: " + status,
                    "Cost: 1 choice"
            )));
        }
        inventory.setItem(22, backItem());
        player.openInventory(inventory);
    }

    private void clickArmor(Player player, int slot)
    {
        // Back rebuilds the model and reopens the overview rather than reusing the old one.
        if (slot == 22)
        {
            refresh(player);
            return;
        }
        final var pieces = TyrantArmorPiece.values();
        final int[] slots = {10, 12, 14, 16};
        // This uses the same slot-to-piece pairing as openArmor; for example, slot 14 is index 2,
        // the third piece. Availability is re-read from a new model at click time, so a tile that
        // was available when drawn but is no longer available does nothing.
        for (int index = 0; index < slots.length; index++)
        {
            if (slot == slots[index] && model(player).armorAvailable(pieces[index]))
            {
                openArmorConfirmation(player, pieces[index]);
                return;
            }
        }
    }

    private void openArmorConfirmation(Player player, TyrantArmorPiece piece)
    {
        // The five-argument constructor is the only one that carries the chosen armor piece to the
        // confirmation click.
        final var holder = new MenuHolder(MenuView.ARMOR_CONFIRMATION, null, null, null, piece);
        final var inventory = create(holder, 27, TITLE + " — Confirm Armor");
        inventory.setItem(11, item(Material.RED_WOOL, ChatColor.RED + "Cancel", List.of()));
        inventory.setItem(13, item(TyrantArmorSpec.forPiece(piece, player.getName()).material(),
                ChatColor.GOLD + "Tyrant's " + player.getName() + " " + readable(piece.name()), List.of(
                "Protection V",
                "Mending I",
                "Cost: 1 choice"
        )));
        inventory.setItem(15, item(Material.LIME_WOOL, ChatColor.GREEN + "Confirm", List.of()));
        player.openInventory(inventory);
    }

    private void clickArmorConfirmation(Player player, int slot, TyrantArmorPiece piece)
    {
        if (slot == 11)
        {
            openArmor(player);
        }
        else if (slot == 15 && piece != null)
        {
            // The claim goes through the player's own command, using the piece's command name
            // rather than its enum name.
            player.performCommand("tyrant armor " + piece.commandName());
            // performCommand runs the command before returning, so the reopened screen's statuses
            // include this claim's result.
            openArmor(player);
        }
    }

    private void openAbilities(Player player)
    {
        final var model = model(player);
        final var holder = new MenuHolder(MenuView.ABILITIES, null, null);
        final var inventory = create(holder, 27, TITLE + " — Abilities");
        // The Strength and Resistance tiles only report purchase status; clickAbilities acts on no
        // slot but 15 and 22.
        inventory.setItem(11, item(Material.BLAZE_POWDER, ChatColor.RED + "Permanent Strength", List.of(
                model.purchasedUnlocks().contains(TyrantUnlock.STRENGTH)
                        ? "Purchased and active."
                        : "Not purchased."
        )));
        inventory.setItem(13, item(Material.IRON_CHESTPLATE, ChatColor.BLUE + "Permanent Resistance", List.of(
                model.purchasedUnlocks().contains(TyrantUnlock.RESISTANCE)
                        ? "Purchased and active."
                        : "Not purchased."
        )));
        inventory.setItem(15, item(Material.SPYGLASS, ChatColor.LIGHT_PURPLE + "Roster Intelligence", List.of(
                intelligenceText(model),
                "Click to activate when ready."
        )));
        inventory.setItem(22, backItem());
        player.openInventory(inventory);
    }

    private void clickAbilities(Player player, int slot)
    {
        if (slot == 22)
        {
            refresh(player);
        }
        else if (slot == 15)
        {
            // The tile is clickable whether or not intelligence is ready or purchased. The command
            // decides, and the screen is reopened to show the new cooldown text.
            player.performCommand("tyrant intelligence");
            openAbilities(player);
        }
    }

    private void openUnlocks(Player player)
    {
        final var model = model(player);
        final var holder = new MenuHolder(MenuView.UNLOCKS, null, null);
        final var inventory = create(holder, 27, TITLE + " — Unlocks");
        // Six slots skip the centre slot 13. They are paired with TyrantUnlock in enum order, so
        // that enum must have no more than six constants.
        final int[] slots = {10, 11, 12, 14, 15, 16};
        final var unlocks = TyrantUnlock.values();
        for (int index = 0; index < unlocks.length; index++)
        {
            final var unlock = unlocks[index];
            // The model must hold an entry for every unlock, since a switch on a null availability
            // throws.
            final var availability = model.unlocks().get(unlock);
            final var material = switch (availability)
            {
                case AVAILABLE -> Material.GOLD_INGOT;
                case PURCHASED -> Material.LIME_DYE;
                case UNAVAILABLE -> Material.GRAY_DYE;
            };
            // The status line prints the enum name as is, for example "Status: PURCHASED".
            inventory.setItem(slots[index], item(material, ChatColor.YELLOW + readable(unlock.name()), List.of(
                    "Status: " + availability,
                    "Cost: 1 choice"
            )));
        }
        inventory.setItem(22, backItem());
        player.openInventory(inventory);
    }

    private void clickUnlocks(Player player, int slot)
    {
        if (slot == 22)
        {
            refresh(player);
            return;
        }
        final int[] slots = {10, 11, 12, 14, 15, 16};
        final var unlocks = TyrantUnlock.values();
        for (int index = 0; index < slots.length; index++)
        {
            // Only AVAILABLE unlocks open a confirmation; clicks on PURCHASED or UNAVAILABLE tiles
            // are ignored. Availability is re-read from a fresh model at click time.
            if (slot == slots[index]
                    && model(player).unlocks().get(unlocks[index]) == UnlockAvailability.AVAILABLE)
            {
                openPurchaseConfirmation(player, unlocks[index]);
                return;
            }
        }
    }

    private void openPurchaseConfirmation(Player player, TyrantUnlock unlock)
    {
        final var holder = new MenuHolder(MenuView.PURCHASE_CONFIRMATION, unlock, null);
        final var inventory = create(holder, 27, TITLE + " — Confirm Purchase");
        inventory.setItem(11, item(Material.RED_WOOL, ChatColor.RED + "Cancel", List.of()));
        inventory.setItem(13, item(Material.ENCHANTED_BOOK, ChatColor.YELLOW + readable(unlock.name()),
                List.of("Cost: 1 choice")));
        inventory.setItem(15, item(Material.LIME_WOOL, ChatColor.GREEN + "Confirm", List.of()));
        player.openInventory(inventory);
    }

    private void clickPurchaseConfirmation(Player player, int slot, TyrantUnlock unlock)
    {
        if (slot == 11)
        {
            openUnlocks(player);
        }
        else if (slot == 15 && unlock != null)
        {
            // The command argument is the lower-cased enum name; for example, ROSTER_INTELLIGENCE
            // becomes "tyrant buy roster_intelligence".
            player.performCommand("tyrant buy " + unlock.name().toLowerCase(Locale.ROOT));
            openUnlocks(player);
        }
    }

    private void openClasses(Player player)
    {
        final var model = model(player);
        final var holder = new MenuHolder(MenuView.CLASSES, null, null);
        final var inventory = create(holder, 27, TITLE + " — Classes");
        // NONE is left out because it cannot be assigned (unlockFor throws for it). The order and
        // slots 11, 13 and 15 match the switch in clickClasses.
        final var classes = new TyrantClass[]{TyrantClass.ASSASSIN, TyrantClass.FIXER, TyrantClass.TAMER};
        final int[] slots = {11, 13, 15};
        for (int index = 0; index < classes.length; index++)
        {
            final var tyrantClass = classes[index];
            // Purchase state is read straight from the game rather than from the model.
            final boolean purchased = stateManager.game().purchases().contains(unlockFor(tyrantClass));
            inventory.setItem(slots[index], item(
                    purchased ? Material.ARMOR_STAND : Material.BARRIER,
                    ChatColor.AQUA + readable(tyrantClass.name()),
                    List.of(
                            "Holder: " + model.classHolders().get(tyrantClass),
                            purchased ? "Click to assign." : "Unlock not purchased."
                    )
            ));
        }
        inventory.setItem(22, backItem());
        player.openInventory(inventory);
    }

    private void clickClasses(Player player, int slot)
    {
        if (slot == 22)
        {
            refresh(player);
            return;
        }
        // This is the reverse of openClasses' slot layout; any other slot maps to null and does
        // nothing.
        final var tyrantClass = switch (slot)
        {
            case 11 -> TyrantClass.ASSASSIN;
            case 13 -> TyrantClass.FIXER;
            case 15 -> TyrantClass.TAMER;
            default -> null;
        };
        // The class unlock is rechecked at click time, so a barrier tile never leads to the player
        // list.
        if (tyrantClass != null && stateManager.game().purchases().contains(unlockFor(tyrantClass)))
        {
            openPlayers(player, tyrantClass);
        }
    }

    private void openPlayers(Player player, TyrantClass tyrantClass)
    {
        final var holder = new MenuHolder(MenuView.PLAYERS, null, tyrantClass);
        // 54 slots is six rows. The first five rows (45 slots) hold player heads, and the bottom
        // row only holds Back at its centre, 49.
        final var inventory = create(holder, 54, TITLE + " — Select Player");
        int slot = 0;
        for (final var candidate : server.getOnlinePlayers())
        {
            // The viewer never appears in the list. Once 45 heads are placed, later players are
            // skipped by continue rather than a break, so they are not listed.
            if (slot >= 45 || candidate.getUniqueId().equals(player.getUniqueId()))
            {
                continue;
            }
            final var state = stateManager.player(candidate.getUniqueId(), candidate.getName());
            final String eligibility;
            // Opted-out players are ineligible first. Next come players holding a different class,
            // while a candidate who already holds this same class counts as Eligible.
            if (state.optedOutUntil().isPresent())
            {
                eligibility = ChatColor.RED + "Ineligible: opted out";
            }
            else if (state.tyrantClass() != TyrantClass.NONE && state.tyrantClass() != tyrantClass)
            {
                eligibility = ChatColor.RED + "Ineligible: already " + state.tyrantClass();
            }
            else
            {
                eligibility = ChatColor.GREEN + "Eligible";
            }
            // slot advances only for listed players, so the heads are packed without gaps.
            inventory.setItem(slot++, item(Material.PLAYER_HEAD, candidate.getName(), List.of(
                    eligibility,
                    candidate.getUniqueId().toString()
            )));
        }
        inventory.setItem(49, backItem());
        player.openInventory(inventory);
    }

    private void clickPlayers(Player player, int slot, TyrantClass tyrantClass)
    {
        if (slot == 49)
        {
            openClasses(player);
            return;
        }
        // The head is read from the open top inventory, since the holder stores only the class,
        // not who sits in each slot.
        final var clicked = player.getOpenInventory().getTopInventory().getItem(slot);
        if (clicked == null || clicked.getType() != Material.PLAYER_HEAD)
        {
            return;
        }
        // The first lore line holds the eligibility, the second the candidate's UUID.
        final var lore = clicked.getItemMeta().getLore();
        // item() puts gray before every lore line, and eligibility carries its own colour.
        // Stripping both leaves plain text, and only an exact "Eligible" continues.
        if (lore == null || lore.size() < 2 || !ChatColor.stripColor(lore.get(0)).equals("Eligible"))
        {
            return;
        }
        try
        {
            // UUID.fromString throws IllegalArgumentException on malformed text, which the catch
            // below turns into a message.
            openAssignmentConfirmation(player, tyrantClass, UUID.fromString(ChatColor.stripColor(lore.get(1))));
        }
        catch (IllegalArgumentException ignored)
        {
            player.sendMessage(ChatColor.RED + "That player selection is no longer valid.");
        }
    }

    private void openAssignmentConfirmation(Player player, TyrantClass tyrantClass, UUID targetId)
    {
        // The target may have logged off since the list was drawn; in that case the list is
        // rebuilt without them.
        final var target = server.getPlayer(targetId);
        if (target == null)
        {
            player.sendMessage(ChatColor.RED + "That player is no longer online.");
            openPlayers(player, tyrantClass);
            return;
        }
        // The four-argument constructor carries the target's UUID to the confirm click.
        final var holder = new MenuHolder(MenuView.ASSIGN_CONFIRMATION, null, tyrantClass, targetId);
        final var inventory = create(holder, 27, TITLE + " — Confirm Assignment");
        final var current = model(player).classHolders().get(tyrantClass);
        inventory.setItem(11, item(Material.RED_WOOL, ChatColor.RED + "Cancel", List.of()));
        inventory.setItem(13, item(Material.ARMOR_STAND, ChatColor.YELLOW + target.getName(), List.of(
                "Class: " + tyrantClass,
                "Current holder: " + current
        )));
        inventory.setItem(15, item(Material.LIME_WOOL, ChatColor.GREEN + "Confirm", List.of()));
        player.openInventory(inventory);
    }

    private void clickAssignmentConfirmation(Player player, int slot, TyrantClass tyrantClass, UUID targetId)
    {
        if (slot == 11)
        {
            openPlayers(player, tyrantClass);
        }
        else if (slot == 15 && tyrantClass != null && targetId != null)
        {
            // The target is looked up again on Confirm, since they can leave while the
            // confirmation is open. The command names the target by current player name, not by
            // UUID.
            final var target = server.getPlayer(targetId);
            if (target == null)
            {
                player.sendMessage(ChatColor.RED + "That player is no longer online.");
            }
            else
            {
                player.performCommand("tyrant assign " + tyrantClass.name().toLowerCase(Locale.ROOT)
                        + " " + target.getName());
            }
            // After Confirm the classes screen opens whether or not the assignment went through.
            openClasses(player);
        }
    }

    private boolean isActiveTyrant(Player player)
    {
        final var game = stateManager.game();
        // An empty tyrantId (no tyrant) makes the filter empty, so the check fails; a tyrant id in
        // a game that is not RUNNING also fails.
        return game.lifecycle() == GameLifecycle.RUNNING
                && game.tyrantId().filter(player.getUniqueId()::equals).isPresent();
    }

    private TyrantControlPanelModel model(Player player)
    {
        // Every call rebuilds the model from live state and the clock's current instant. This is
        // why handlers call model() again instead of keeping one.
        return TyrantControlPanelModel.create(
                stateManager.game(),
                stateManager.player(player.getUniqueId(), player.getName()),
                stateManager.players(),
                clock.instant()
        );
    }

    private void refresh(Player player)
    {
        openOverview(player, model(player));
    }

    private Inventory create(MenuHolder holder, int size, String title)
    {
        // The inventory needs its holder at creation, and the holder's getInventory needs the
        // inventory, so the back-reference is set right after creating it.
        final var inventory = server.createInventory(holder, size, title);
        holder.inventory = inventory;
        return inventory;
    }

    private static ItemStack item(Material material, String name, List<String> lore)
    {
        final var item = new ItemStack(material);
        final var meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Every lore line starts gray. A line with its own colour code, such as eligibility, shows
        // in that later colour instead.
        meta.setLore(lore.stream().map(line -> ChatColor.GRAY + line).toList());
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack backItem()
    {
        return item(Material.ARROW, ChatColor.YELLOW + "Back", List.of());
    }

    private static List<String> classSummary(TyrantControlPanelModel model)
    {
        final List<String> summary = new ArrayList<>();
        for (final var tyrantClass : new TyrantClass[]{
                TyrantClass.ASSASSIN,
                TyrantClass.FIXER,
                TyrantClass.TAMER
        })
        {
            summary.add(readable(tyrantClass.name()) + ": " + model.classHolders().get(tyrantClass));
        }
        return summary;
    }

    private static String intelligenceText(TyrantControlPanelModel model)
    {
        // Any availability other than PURCHASED, including a missing entry, reports the unlock as
        // unavailable.
        if (model.unlocks().get(TyrantUnlock.ROSTER_INTELLIGENCE) != UnlockAvailability.PURCHASED)
        {
            return "Unavailable: unlock not purchased.";
        }
        final Duration cooldown = model.intelligenceCooldown();
        // Zero means ready. Otherwise toSeconds truncates, so 90.7 seconds shows as "Cooldown:
        // 90s" and 0.5 seconds as "Cooldown: 0s".
        return cooldown.isZero() ? "Ready" : "Cooldown: " + cooldown.toSeconds() + "s";
    }

    private static TyrantUnlock unlockFor(TyrantClass tyrantClass)
    {
        // The three assignable classes map to their same-named unlocks. Callers never pass NONE,
        // which throws.
        return switch (tyrantClass)
        {
            case ASSASSIN -> TyrantUnlock.ASSASSIN;
            case FIXER -> TyrantUnlock.FIXER;
            case TAMER -> TyrantUnlock.TAMER;
            case NONE -> throw new IllegalArgumentException("NONE is not assignable");
        };
    }

    private static String readable(String value)
    {
        // For example, "ROSTER_INTELLIGENCE" becomes "roster intelligence" and then "Roster
        // intelligence". charAt(0) needs a non-empty string, which enum names always are.
        final var lower = value.toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Identifies which screen an inventory shows; onClick dispatches on it.
     */
    private enum MenuView
    {
        OVERVIEW,
        UNLOCKS,
        PURCHASE_CONFIRMATION,
        CLASSES,
        ABILITIES,
        PLAYERS,
        ASSIGN_CONFIRMATION,
        ARMOR,
        ARMOR_CONFIRMATION
    }

    /**
     * Marks inventories as panel screens and carries each screen's click context. Fields a view
     * does not use stay null.
     */
    private static final class MenuHolder implements InventoryHolder
    {
        private final MenuView view;
        private final TyrantUnlock unlock;
        private final TyrantClass tyrantClass;
        private final UUID targetId;
        private final TyrantArmorPiece armorPiece;
        /**
         * Not final because create sets it after the inventory exists.
         */
        private Inventory inventory;

        /**
         * The shorter constructors fill the remaining context with null.
         */
        private MenuHolder(MenuView view, TyrantUnlock unlock, TyrantClass tyrantClass)
        {
            this(view, unlock, tyrantClass, null);
        }

        private MenuHolder(MenuView view, TyrantUnlock unlock, TyrantClass tyrantClass, UUID targetId)
        {
            this(view, unlock, tyrantClass, targetId, null);
        }

        private MenuHolder(MenuView view, TyrantUnlock unlock, TyrantClass tyrantClass,
                UUID targetId, TyrantArmorPiece armorPiece)
        {
            this.view = view;
            this.unlock = unlock;
            this.tyrantClass = tyrantClass;
            this.targetId = targetId;
            this.armorPiece = armorPiece;
        }

        private MenuView view()
        {
            return view;
        }

        private TyrantUnlock unlock()
        {
            return unlock;
        }

        private TyrantClass tyrantClass()
        {
            return tyrantClass;
        }

        private UUID targetId()
        {
            return targetId;
        }

        private TyrantArmorPiece armorPiece()
        {
            return armorPiece;
        }

        @Override
        public Inventory getInventory()
        {
            return inventory;
        }
    }
}
