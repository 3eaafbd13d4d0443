package unnamed;

import java.util.Vector;

/** The time, the rarity colours, and the error log. */
public final class Clock {
    private static final int[] RARITY = {0xFFFFFF, 0x00FF00, 0x0080FF, 0xC040FF, 0xFF8000, 0xFF0000};
    /** the last errors caught while drawing, newest last */
    public static final Vector errors = new Vector(10);

    private Clock() {}

    /** The time in ms. */
    public static long now() { return System.currentTimeMillis(); }


    /** Colour of a rarity (quality) 0..5. */
    public static int rarityColor(int rarity) {
        return RARITY[rarity < 0 ? 0 : rarity >= RARITY.length ? RARITY.length - 1 : rarity];
    }

    public static int colorFor(int quality) { return rarityColor(quality); }

    public static void logError(Throwable t, String where) {
        errors.addElement(where + ": " + t);
        if (errors.size() > 10) errors.removeElementAt(0);
    }
}
