// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Static access to the one running server, which sets itself here when created. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static void setServer(Server running) {
        // Each new server replaces the last one here; Bukkit instead throws when the server is set
        // a second time.
        server = running;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }
}
