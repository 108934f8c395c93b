/*
 * Types each /tyrant subcommand as the Tyrant, the Vigilante or a player with no role, and checks
 * the replies, the saved state, inventories and list names. Every test begins with a running game,
 * Rex as Tyrant, Vic as Vigilante and one unspent choice. Several tests run a sequence in which an
 * earlier step sets up the refusal that a later step checks, such as a spent choice, an active
 * cooldown or a full inventory.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each /tyrant job, typed by players on the plug-in as TyrantPlugin starts it. */
class TyrantCommandTest extends PluginTestBase {
    /**
     * Runs after the base class has loaded the plug-in, so every test here starts in a running
     * game.
     */
    @BeforeEach
    void startGame() {
        start();
    }

    @Test
    void menuBareOrNamedOpensTheOverviewOnlyForTheTyrant() {
        rex.performCommand("tyrant");
        assertEquals("Tyrant Control Panel", title(rex));
        rex.closeInventory();
        // "menu" opens the same overview as the bare command; closing first shows the second
        // command reopened it.
        rex.performCommand("tyrant menu");
        assertEquals("Tyrant Control Panel", title(rex));
        ann.performCommand("tyrant menu");
        // A player who is not the Tyrant gets a message and no panel, so the own-inventory title
        // stays.
        assertEquals("The Tyrant control panel is unavailable.", last(ann));
        assertEquals("Crafting", title(ann));
    }

    @Test
    void statusNamesTheLifecycleAndRole() {
        rex.performCommand("tyrant status");
        assertEquals(List.of("Tyrant game: RUNNING", "You are the Tyrant."), lastLines(rex, 2));
        vic.performCommand("tyrant status");
        assertEquals("You are the Vigilante.", last(vic));
        ann.performCommand("tyrant status");
        assertEquals("You hold no role.", last(ann));
    }

    @Test
    void choicesAreAvailableOnlyToTheTyrant() {
        rex.performCommand("tyrant choices");
        // The Tyrant's reply has seven lines: the choice count and then one line per unlock;
        // STRENGTH is first.
        assertEquals(List.of("Tyrant unlock choices: 1", "[AVAILABLE] STRENGTH"),
                lastLines(rex, 7).subList(0, 2));
        ann.performCommand("tyrant choices");
        // A player with no role gets only the six unlock lines, each marked LOCKED.
        assertEquals("[LOCKED] STRENGTH", lastLines(ann, 6).get(0));
    }

    @Test
    void buySpendsTheChoiceAndRefusesWithoutOne() {
        rex.performCommand("tyrant buy strength");
        assertEquals("Purchased STRENGTH.", last(rex));
        assertEquals(Set.of(TyrantUnlock.STRENGTH), saved().game().purchases());
        // The single choice from start is spent, so the next purchase fails on choices.
        assertEquals(0, saved().game().unspentChoices());
        rex.performCommand("tyrant buy resistance");
        assertEquals("Could not purchase RESISTANCE: no choices", last(rex));
        rex.performCommand("tyrant buy flight");
        assertEquals("Unknown unlock. Use /tyrant choices.", last(rex));
    }

    @Test
    void armorGivesTheEnchantedPieceForOneChoiceOnlyWhenItFits() {
        buyEverything();
        for (int slot = 0; slot < rex.getInventory().getSize(); slot++) {
            // Filling every slot with arrows leaves no room for armor.
            rex.getInventory().setItem(slot, new ItemStack(Material.ARROW));
        }
        rex.performCommand("tyrant armor helmet");
        assertEquals("Your inventory is full; no choice was consumed.", last(rex));
        // A full inventory refuses the claim before the choice is taken, so the one choice left by
        // buyEverything remains.
        assertEquals(1, saved().game().unspentChoices());
        // Freeing slot 5 makes it the only empty slot, so the helmet must land there.
        rex.getInventory().setItem(5, null);
        rex.performCommand("tyrant armor helmet");
        assertEquals("Claimed helmet for one choice.", last(rex));
        assertEquals(Set.of(TyrantArmorPiece.HELMET), saved().game().claimedArmor());
        assertEquals(0, saved().game().unspentChoices());
        var helmet = rex.getInventory().getItem(5);
        assertEquals("Tyrant's Rex Helmet", name(helmet));
        // The claimed piece carries Protection at level 5.
        assertEquals(5, helmet.getItemMeta().getEnchants().get(Enchantment.PROTECTION));
    }

    @Test
    void assignGivesTheClassAndItsItemAndTakesThemFromThePreviousHolder() {
        rex.performCommand("tyrant buy assassin");
        // Buying ASSASSIN spends the only choice, and the assignment puts the class item into
        // Ann's empty slot 0.
        rex.performCommand("tyrant assign assassin Ann");
        assertEquals("Assigned ASSASSIN to Ann.", last(rex));
        assertEquals(TyrantClass.ASSASSIN, saved(ann).tyrantClass());
        assertEquals("Assassin Item", name(ann.getInventory().getItem(0)));

        // Bob joins partway through the test; assigning him the class must remove it from Ann,
        // since one player holds a class at a time.
        Player bob = server.join("Bob");
        rex.performCommand("tyrant assign assassin Bob");
        assertEquals(TyrantClass.NONE, saved(ann).tyrantClass());
        assertEquals(TyrantClass.ASSASSIN, saved(bob).tyrantClass());
        // Ann's class item is taken back along with the class, and she is told.
        assertNull(ann.getInventory().getItem(0));
        assertEquals("You are no longer the ASSASSIN.", last(ann));
    }

    @Test
    void itemRecoversTheControlItemForTheTyrantAndTheClassItem() {
        rex.performCommand("tyrant item");
        assertEquals("Tyrant Control Panel", name(rex.getInventory().getItem(0)));
        // A second request does not add a second control item to the next slot.
        rex.performCommand("tyrant item");
        assertNull(rex.getInventory().getItem(1));
        ann.performCommand("tyrant item");
        // A player with no class and no role receives no item.
        assertNull(ann.getInventory().getItem(0));
    }

    @Test
    void intelligenceCountsTheVigilanteSideAndStartsTheCooldown() {
        rex.performCommand("tyrant intelligence");
        // Each refusal names its reason: first the unlock is missing, then the new cooldown is
        // running.
        assertEquals("Intelligence unavailable: not purchased.", last(rex));
        rex.performCommand("tyrant buy roster_intelligence");
        rex.performCommand("tyrant intelligence");
        assertEquals("Vigilante-side members: 1.", last(rex));
        assertTrue(saved(rex).cooldownEnds().containsKey(Ability.ROSTER_INTELLIGENCE));
        rex.performCommand("tyrant intelligence");
        assertEquals("Intelligence unavailable: on cooldown.", last(rex));
    }

    @Test
    void optOutAndOptInFollowTheCooldown() {
        ann.performCommand("tyrant optout");
        assertEquals("Participation: opted out.", last(ann));
        assertTrue(saved(ann).optedOutUntil().isPresent());
        ann.performCommand("tyrant optin");
        // Opting in right after opting out is refused with the time when it becomes possible.
        assertTrue(last(ann).startsWith("You may opt in at "));
        rex.performCommand("tyrant optout");
        assertEquals("Use /tyrant relinquish confirm before opting out.", last(rex));
        // The Tyrant must relinquish before opting out, and no opt-out end is stored.
        assertTrue(saved(rex).optedOutUntil().isEmpty());
    }

    @Test
    void relinquishConfirmLeavesTheSeatOpen() {
        // One tick applies the Tyrant prefix to the list name.
        server.getScheduler().tick();
        assertEquals("[Tyrant] Rex", rex.getPlayerListName());
        rex.performCommand("tyrant relinquish");
        // Relinquishing without confirm keeps the seat.
        assertEquals(Optional.of(rex.getUniqueId()), saved().game().tyrantId());
        rex.performCommand("tyrant relinquish confirm");
        assertEquals("Relinquishment: relinquished.", last(rex));
        assertEquals(Optional.empty(), saved().game().tyrantId());
        // The prefix is gone at once after relinquishing, with no tick needed.
        assertEquals("Rex", rex.getPlayerListName());
        ann.performCommand("tyrant relinquish confirm");
        // Ann holds no seat, so even a confirmed relinquish is refused.
        assertEquals("Relinquishment: no role.", last(ann));
    }
}
