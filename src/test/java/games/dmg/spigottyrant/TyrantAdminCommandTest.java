/*
 * Types each /tyrantadmin subcommand as an operator, or as a non-operator, on the plug-in loaded
 * from plugin.yml, and checks the chat replies, the saved state and the effects on players. Some
 * tests start the game first and some run before any start, to cover the refusals a game that has
 * not started gives. The arena test restarts the server to show that the setting is kept on disk.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Each /tyrantadmin job, typed by an operator on the plug-in as TyrantPlugin starts it. */
class TyrantAdminCommandTest extends PluginTestBase {
    @Test
    void statusReportsTheGame() {
        start();
        // A bare /tyrantadmin gives an 11-line report that begins with the lifecycle.
        admin.performCommand("tyrantadmin");
        assertEquals("Lifecycle: RUNNING", lastLines(admin, 11).get(0));
        admin.performCommand("tyrantadmin status");
        // The status output has to include this line for Rex among its last four lines, with no
        // class, no leader, not opted out and no cooldowns.
        assertTrue(lastLines(admin, 4).contains(
                "Rex (" + rex.getUniqueId() + "): class=NONE, followerOf=none, optedOut=false, cooldowns={}"));
    }

    @Test
    void startSeatsBothRolesOrOpensTheArenaChallenge() {
        // The named Tyrant must be online, and no player called Nobody has joined.
        admin.performCommand("tyrantadmin start Nobody");
        assertEquals("The initial Tyrant must be online.", last(admin));
        // Naming only a Tyrant leaves the Vigilante seat to the arena challenge.
        admin.performCommand("tyrantadmin start Rex");
        assertEquals(List.of("Tyrant game started.", "The Vigilante arena challenge is open."), lastLines(admin, 2));
        assertEquals(Optional.of(rex.getUniqueId()), saved().game().tyrantId());
        assertEquals(1, saved().game().unspentChoices());
        // A second start is refused whatever names it is given.
        admin.performCommand("tyrantadmin start Ann Vic");
        assertEquals("game has already been started", last(admin));
    }

    @Test
    void pauseSuppressesEffectsAndResumeRestoresThem() {
        start();
        rex.performCommand("tyrant buy strength");
        // The strength effect shows only after a scheduler tick, and the tick is what applies
        // reign effects.
        server.getScheduler().tick();
        assertTrue(rex.hasPotionEffect(PotionEffectType.STRENGTH));
        admin.performCommand("tyrantadmin pause");
        assertEquals(GameLifecycle.PAUSED, saved().game().lifecycle());
        // Pause removes the effect at once, without a tick.
        assertFalse(rex.hasPotionEffect(PotionEffectType.STRENGTH));
        admin.performCommand("tyrantadmin resume");
        assertEquals(GameLifecycle.RUNNING, saved().game().lifecycle());
        assertTrue(rex.hasPotionEffect(PotionEffectType.STRENGTH));
        // Resume puts back only what was bought; RESISTANCE never was.
        assertFalse(rex.hasPotionEffect(PotionEffectType.RESISTANCE));
        admin.performCommand("tyrantadmin resume");
        assertEquals("only a paused game can be resumed", last(admin));
    }

    @Test
    void resetNeedsConfirmAndClearsTheGame() {
        start();
        rex.performCommand("tyrant buy tamer");
        rex.performCommand("tyrant assign tamer Ann");
        // Without the confirm word nothing changes.
        admin.performCommand("tyrantadmin reset");
        assertEquals(GameLifecycle.RUNNING, saved().game().lifecycle());
        admin.performCommand("tyrantadmin reset confirm");
        assertEquals(GameState.empty(), saved().game());
        // Reset also takes away classes that were assigned during the reign.
        assertEquals(TyrantClass.NONE, saved(ann).tyrantClass());
    }

    @Test
    void arenaSetFromThePlayersPlaceSurvivesARestart() throws Exception {
        admin.performCommand("tyrantadmin arena status");
        assertEquals("Shared role arena: not configured", last(admin));
        // The arena is taken from the operator's position and facing: world arena, x 10.5, y 64, z
        // −3, yaw 90, pitch 0.
        admin.teleport(new Location(new World("arena"), 10.5, 64, -3, 90, 0));
        admin.performCommand("tyrantadmin arena set");
        // The new server reads the arena back from the data folder.
        restart();
        admin.performCommand("tyrantadmin arena status");
        assertEquals("Shared role arena: arena 10.5, 64.0, -3.0 (yaw 90.0, pitch 0.0)", last(admin));
    }

    @Test
    void grantPointNeedsARunningGame() {
        admin.performCommand("tyrantadmin grantpoint");
        assertEquals("only a running game with a Tyrant can gain a point", last(admin));
        start();
        // Granting a point after start moves level 0 to 1 and unspent choices 1 to 2.
        admin.performCommand("tyrantadmin grantpoint");
        assertEquals("Granted the Tyrant one point; now level 1 and 2 unspent choices.", last(admin));
        assertEquals(1, saved().game().tyrantLevel());
    }

    @Test
    void aSenderWithoutThePermissionIsRefused() {
        ann.performCommand("tyrantadmin start Ann");
        assertEquals("You do not have permission to administer Tyrant.", last(ann));
        // Even before a start, the saved lifecycle reads UNSTARTED, so the refused start changed
        // nothing.
        assertEquals(GameLifecycle.UNSTARTED, saved().game().lifecycle());
    }
}
