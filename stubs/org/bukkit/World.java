// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
