// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit;

/** Colour codes print as the section sign followed by the code. */
public enum ChatColor {
    RED('c'), GREEN('a'), YELLOW('e'), GOLD('6'), GRAY('7'), AQUA('b'), LIGHT_PURPLE('d'), BLUE('9'), DARK_RED('4');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /** Removes every colour and format code; null stays null. */
    public static String stripColor(String text) {
        // Only lower-case codes are removed here; Bukkit also strips upper-case codes and x.
        return text == null ? null : text.replaceAll("\u00a7[0-9a-fk-or]", "");
    }
}
