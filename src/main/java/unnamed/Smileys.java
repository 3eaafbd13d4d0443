package unnamed;

/** The chat smileys: code i is written "/0i" (or "/i") in a message. */
public final class Smileys {
    private static final String[] TEXTS = {":)", ":(", ":D", ";)", ":P", ":O", "8)", ":*", ":'(", ">:(", ":|", "^_^", "o_O", "<3", "zZ", ":$"};
    public static final int[] codes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};

    private Smileys() {}

    public static String label(int code) {
        return code >= 0 && code < TEXTS.length ? TEXTS[code] : "?";
    }
}
