package unnamed;

public final class Players {
    private Players() {}

    /** The cached entry of the name, or a new one. */
    public static PlayerEntry create(String name) {
        PlayerEntry e = (PlayerEntry) PlayerCache.entries.get(name);
        return e != null ? e : new PlayerEntry(name);
    }
}
