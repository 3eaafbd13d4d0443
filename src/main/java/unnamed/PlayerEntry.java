package unnamed;

/** A player known only by name (from a list), kept in PlayerCache. */
public class PlayerEntry extends Player {
    public PlayerEntry(String name) {
        this.name = name;
    }
}
