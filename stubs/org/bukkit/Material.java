// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit;

/** The item types the plug-in uses. */
public enum Material {
    NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS, NETHER_STAR, ENCHANTED_BOOK,
    ARMOR_STAND, SPYGLASS, RED_WOOL, LIME_WOOL, BLAZE_POWDER, IRON_CHESTPLATE, GOLD_INGOT, LIME_DYE, GRAY_DYE,
    BARRIER, PLAYER_HEAD, ARROW, IRON_SWORD, ANVIL, LEAD
}
