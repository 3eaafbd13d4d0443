package unnamed;

/** A prestige line: name, value, and rank current/total (total < 0: top). */
public final class RankEntry {
    public String name = "";
    public int value, current, total;

    public String getName() { return name; }
    public int getValue() { return value; }
    public int getCurrent() { return current; }
    public int getTotal() { return total; }
}
