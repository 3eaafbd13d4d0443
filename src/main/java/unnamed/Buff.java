package unnamed;

/** An effect on a player. */
public final class Buff {
    public int id;
    public String name = "", description = "";

    public String getDescription() { return description; }

    public String toString() { return name; }
}
