// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit.enchantments;

public enum Enchantment {
    PROTECTION, MENDING
}
