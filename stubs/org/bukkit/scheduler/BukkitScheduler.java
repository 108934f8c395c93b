// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Keeps repeating tasks; each tick of the host runs every one of them once. */
public class BukkitScheduler {
    private final List<Runnable> tasks = new ArrayList<>();

    /**
     * Ignores delay and period, unlike Bukkit.
     */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(task);
    }

    public void tick() {
        tasks.forEach(Runnable::run);
    }
}
