/*
 * Checks three things the plug-in does on the stub server: what a joining player is told and the
 * login it stores, the tick that removes a tyrant whose last login is eight days old, and that a
 * restart keeps the admin status report. State is read back through the base class's saved().
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.time.Duration;
import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** What TyrantPlugin itself does: the join handler, the maintenance task and the saved game. */
class TyrantPluginTest extends PluginTestBase {
    @Test
    void joiningRecordsTheLoginAndTellsThePlayerWhereTheyStand() {
        // Taken before joining, so the stored login only has to be no earlier than this instant.
        Instant before = Instant.now();
        Player bob = server.join("Bob");
        assertEquals(List.of("Tyrant game: UNSTARTED", "You hold no role."), lastLines(bob, 2));
        assertFalse(saved(bob).lastLogin().orElseThrow().isBefore(before));
    }

    @Test
    void anInactiveTyrantLosesTheSeatOnTheNextTick() throws Exception {
        start();
        plugin.onDisable();
        TyrantStateManager state = saved();
        // Copies Rex's record with every field kept except the last login, which is set eight days
        // back.
        state.updatePlayer(rex.getUniqueId(), "Rex", player -> new PlayerState(player.playerId(), player.latestName(),
                Optional.of(Instant.now().minus(Duration.ofDays(8))), player.optedOutUntil(), player.tyrantClass(),
                player.followerOf(), player.cooldownEnds(), player.readyAbilityItems(), player.capturedMobs()));
        state.saveIfDirty();

        // A new stub server with silent output; its constructor also registers it as the static
        // Bukkit server.
        plugin = new Server(line -> {}).loadPlugin(dataFolder);
        plugin.getServer().getScheduler().tick();
        assertEquals(Optional.empty(), saved().game().tyrantId());
        // The vigilante keeps the seat; only the tyrant is removed.
        assertEquals(Optional.of(vic.getUniqueId()), saved().game().vigilanteId());
    }

    @Test
    void aRestartKeepsTheGame() throws Exception {
        start();
        buyEverything();
        rex.performCommand("tyrant armor legs");
        rex.performCommand("tyrant assign tamer Ann");
        rex.performCommand("tyrant intelligence");
        server.join("Bob").performCommand("tyrant optout");
        admin.performCommand("tyrantadmin pause");
        admin.performCommand("tyrantadmin status");
        // Compared as a set, so the status lines may come back in a different order after the
        // restart.
        var before = new HashSet<>(lastLines(admin, 12));

        restart();
        admin.performCommand("tyrantadmin status");
        assertEquals(before, new HashSet<>(lastLines(admin, 12)));
        admin.performCommand("tyrantadmin resume");
        assertEquals("Tyrant game resumed.", last(admin));
    }
}
