// Stand-in for the server's API (Bukkit), for building and trying the plug-in without a server.
package org.bukkit.potion;

public class PotionEffect {
    /** A duration that never runs out. */
    public static final int INFINITE_DURATION = -1;

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type + (duration == INFINITE_DURATION ? " (endless)" : " (" + duration + " ticks)") + " level " + (amplifier + 1);
    }
}
