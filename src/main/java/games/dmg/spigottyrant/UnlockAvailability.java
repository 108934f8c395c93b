package games.dmg.spigottyrant;

/** How an unlock shows in the control panel. */
public enum UnlockAvailability {
    AVAILABLE,
    PURCHASED,
    UNAVAILABLE
}
