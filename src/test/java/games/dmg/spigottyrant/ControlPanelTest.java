/*
 * Drives the Tyrant control panel end to end by firing inventory clicks at fixed slot numbers,
 * then reading the open inventory's title and the state the plug-in saved. The slot numbers follow
 * the panel's layout, so a layout change means updating the clicks. Each flow checks that a
 * confirm screen sits between the choice and the change, and which menu it returns to afterwards.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The control panel's menus, clicked through by the Tyrant. */
class ControlPanelTest extends PluginTestBase {
    @BeforeEach
    void openPanel() {
        start();
    }

    @Test
    void unlockPurchaseGoesThroughItsConfirmation() {
        rex.performCommand("tyrant");
        // Slot 12 on the overview and then slot 11 lead to the RESISTANCE purchase, as the saved
        // purchases show; slot 15 is the confirm button on each confirm screen.
        click(rex, 12);
        click(rex, 11);
        assertEquals("Tyrant Control Panel — Confirm Purchase", title(rex));
        click(rex, 15);
        // Start gives exactly one unspent choice, so this single purchase spends it.
        assertEquals(Set.of(TyrantUnlock.RESISTANCE), saved().game().purchases());
        assertEquals("Tyrant Control Panel — Unlocks", title(rex));
    }

    @Test
    void classAssignmentGoesThroughPlayerSelection() {
        // Buying FIXER by command first uses the only choice and makes the class assignable from
        // the panel.
        rex.performCommand("tyrant buy fixer");
        rex.performCommand("tyrant");
        click(rex, 14);
        click(rex, 13);
        assertEquals("Tyrant Control Panel — Select Player", title(rex));
        var top = rex.getOpenInventory().getTopInventory();
        // Looks up Ann's entry by display name across slots 0 to 44 instead of using a fixed slot;
        // orElseThrow fails the test if she is not listed.
        click(rex, IntStream.range(0, 45).filter(slot -> "Ann".equals(name(top.getItem(slot)))).findFirst().orElseThrow());
        assertEquals("Tyrant Control Panel — Confirm Assignment", title(rex));
        click(rex, 15);
        assertEquals(TyrantClass.FIXER, saved(ann).tyrantClass());
        assertEquals("Tyrant Control Panel — Classes", title(rex));
    }

    @Test
    void abilityActivationStartsTheCooldown() {
        rex.performCommand("tyrant buy roster_intelligence");
        rex.performCommand("tyrant");
        click(rex, 16);
        click(rex, 15);
        // The same message and cooldown as the /tyrant intelligence command, so the panel and the
        // command reach the same result.
        assertEquals("Vigilante-side members: 1.", last(rex));
        assertTrue(saved(rex).cooldownEnds().containsKey(Ability.ROSTER_INTELLIGENCE));
        assertEquals("Tyrant Control Panel — Abilities", title(rex));
    }

    @Test
    void armorClaimGoesThroughItsConfirmation() {
        // Leaves one choice, which the armor claim needs.
        buyEverything();
        rex.performCommand("tyrant");
        click(rex, 22);
        click(rex, 16);
        assertEquals("Tyrant Control Panel — Confirm Armor", title(rex));
        click(rex, 15);
        assertEquals(Set.of(TyrantArmorPiece.BOOTS), saved().game().claimedArmor());
        // Rex's inventory is empty, so the claimed boots land in slot 0.
        assertEquals("Tyrant's Rex Boots", name(rex.getInventory().getItem(0)));
    }

    @Test
    void aClickAfterTheReignEndsClosesThePanel() {
        rex.performCommand("tyrant");
        // Pausing ends the panel's session while it is still open; the next click must close it
        // instead of acting on it.
        admin.performCommand("tyrantadmin pause");
        click(rex, 12);
        // "Crafting" is the title the server reports for a player's own inventory view, which
        // means the panel is closed.
        assertEquals("Crafting", title(rex));
        assertEquals("This Tyrant control panel is no longer active.", last(rex));
    }
}
